/*
 * Holds the backend login reply: user, access and refresh tokens, expiry.
 */
package in.telvonix.sudditv.login.model;

public class LoginResponse {
    public Data data;

    public class Data {
        public User user;
        public Integer expires;
        public String accessToken;
        public String refreshToken;
    }
}
