// Stand-in for Facebook Audience Network (not served on Maven Central): a native ad that loads a
// blank ad on the main thread, so the app's placement code runs.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {
    private AdListener mListener;

    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Always reports loaded, and never calls onError, unlike the real ad.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return "Blank ad";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void unregisterView() {
    }
}
