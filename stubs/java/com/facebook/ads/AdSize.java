// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

/** Stand-in for Facebook Audience Network (stubs/): a banner's size. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
