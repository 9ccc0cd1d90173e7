// Stand-in for Google Mobile Ads (not served on Maven Central): a banner that loads a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements AdRequest.Target {
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Real AdView throws if size or unit id is unset.
     */
    public void loadAd(AdRequest request) {
        AdRequest.load(getContext(), this);
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    public AdListener listener() {
        return mListener;
    }

    @Override
    public void loaded(boolean loaded) {
    }
}
