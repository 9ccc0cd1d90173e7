// Stand-in for Facebook Audience Network (not served on Maven Central): a loaded ad.
package com.facebook.ads;

public interface Ad {
}
