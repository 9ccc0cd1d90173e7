// Stand-in for Google Mobile Ads (not served on Maven Central): a banner size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
