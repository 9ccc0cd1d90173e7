// Stand-in for Facebook Login (not served on Maven Central): the signed-in user's token.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }
}
