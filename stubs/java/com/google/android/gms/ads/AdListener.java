// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/): the callbacks of an ad's load and close. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
