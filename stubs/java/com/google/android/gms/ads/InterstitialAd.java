// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdLoads;

/**
 * Stand-in for Google Mobile Ads (stubs/): an interstitial, loaded by the rule of standin.AdLoads; showing it reports it closed
 * right after.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        AdLoads.answer(adUnitId, AdLoads.ADMOB_ID_FORM, () -> {
            loading = false;
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
        }, () -> {
            loading = false;
            if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        if (adListener != null) adListener.onAdClosed();
    }
}
