// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network (stubs/): what its interstitial and rewarded video share,
 * an ad of one placement, loaded by the rule of standin.AdLoads and shown once for each load.
 */
abstract class ShownOnceAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L adListener;
    private boolean adLoaded;

    ShownOnceAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L adListener) {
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
        if (adListener != null) reportShown(adListener);
        return true;
    }

    public void destroy() {
        adListener = null;
        adLoaded = false;
    }

    /** Tells the listener what the showing did. */
    abstract void reportShown(L listener);
}
