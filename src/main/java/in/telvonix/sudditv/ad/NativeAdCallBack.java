package in.telvonix.sudditv.ad;

import android.view.ViewGroup;

/**
 * Fills a native ad row of a listing with the loaded ad.
 */
public interface NativeAdCallBack {
    /**
     * The given ViewGroup is the ad row's container to fill.
     */
    void loadNativeAd(ViewGroup view);
}
