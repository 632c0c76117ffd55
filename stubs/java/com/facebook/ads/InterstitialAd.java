// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (stubs/): an interstitial, loaded by the rule of standin.AdLoads; showing it reports it displayed and
 * dismissed right after.
 */
public class InterstitialAd extends ShownOnceAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void reportShown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
