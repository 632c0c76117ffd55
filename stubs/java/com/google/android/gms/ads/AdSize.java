// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/): a banner's size. */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
