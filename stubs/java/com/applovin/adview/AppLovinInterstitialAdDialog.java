// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

/** Stand-in for the AppLovin SDK (stubs/): shows a loaded interstitial. */
public interface AppLovinInterstitialAdDialog {
    void setAdDisplayListener(AppLovinAdDisplayListener listener);

    void showAndRender(AppLovinAd ad);
}
