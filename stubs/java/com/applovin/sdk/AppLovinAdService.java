// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

import standin.AdLoads;

/** Stand-in for the AppLovin SDK (stubs/): loads placeholder ads; AppLovin requests carry no id and succeed (standin.AdLoads). */
public final class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        AdLoads.answer(null, null, () -> listener.adReceived(new AppLovinAd() {
        }), null);
    }
}
