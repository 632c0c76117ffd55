// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (stubs/): an interstitial, loaded by the rule of standin.AdLoads; showing it reports it displayed and
 * dismissed right after.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean adLoaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        Loads.answer(this, placementId, () -> adListener, () -> adLoaded = true);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean show() {
        if (!adLoaded) return false;
        adLoaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
        return true;
    }

    public void destroy() {
        adListener = null;
        adLoaded = false;
    }
}
