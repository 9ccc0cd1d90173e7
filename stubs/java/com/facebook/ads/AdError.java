// Stand-in for Facebook Audience Network (not served on Maven Central): why an ad failed.
package com.facebook.ads;

public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }
}
