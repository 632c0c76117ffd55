// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

/** Stand-in for Facebook Audience Network (stubs/): the callbacks of an ad. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
