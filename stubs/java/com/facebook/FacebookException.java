// Stand-in for Facebook Login (not served on Maven Central): a login error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
