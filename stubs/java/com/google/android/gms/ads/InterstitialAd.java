// Stand-in for Google Mobile Ads (not served on Maven Central): a full-screen ad, shown as a
// plain dialog whose dismissal closes the ad.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd implements AdRequest.Target {
    private final Context mContext;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.load(mContext, this);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        // Shows the dialog even when no ad has loaded, unlike the real SDK, which then shows
        // nothing.
        mLoaded = false;
        new AlertDialog.Builder(mContext)
                .setMessage("Interstitial ad")
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mListener != null) mListener.onAdClosed();
                    }
                })
                .show();
    }

    @Override
    public AdListener listener() {
        return mListener;
    }

    @Override
    public void loaded(boolean loaded) {
        mLoaded = loaded;
    }
}
