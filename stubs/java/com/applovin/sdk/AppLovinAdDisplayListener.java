// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): the callbacks of an ad's display. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
