// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (stubs/): a native ad, loaded by the rule of standin.AdLoads, with placeholder assets: a title, a
 * body and a call to action, no icon and no video.
 */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        Loads.answer(this, placementId, () -> adListener, () -> { });
    }

    public String getAdvertiserName() {
        return "Placeholder ad";
    }

    public String getAdBodyText() {
        return "An ad from the Audience Network stand-in";
    }

    public String getAdSocialContext() {
        return "Audience Network stand-in";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void unregisterView() {
    }

    public void destroy() {
        adListener = null;
    }

    public enum MediaCacheFlag {
        NONE, ALL
    }
}
