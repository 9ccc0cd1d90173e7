// Stand-in for Google Mobile Ads (not served on Maven Central): an ad request.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Loads a blank ad: the listener, as set when the answer arrives on the main thread, hears
     * onAdLoaded, or onAdFailedToLoad when the device has no network.
     */
    interface Target {
        AdListener listener();

        void loaded(boolean loaded);
    }

    /**
     * Never gives no-fill or other errors; the real SDK can fail even online.
     */
    static void load(Context context, final Target target) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final boolean online = network != null && network.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.loaded(online);
                AdListener listener = target.listener();
                if (listener == null) return;
                if (online) listener.onAdLoaded();
                else listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }
}
