// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): the callbacks of a load. */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
