/*
 * Receives AccessTokenDownloader's result: a bearer token, or an error.
 */
package in.telvonix.sudditv.network;

public interface OnAccessTokenListener {
    void OnAccessTokenAvailable(String accessToken);

    void OnAccessTokenError();


}
