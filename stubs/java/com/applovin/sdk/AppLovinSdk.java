// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK (stubs/): the SDK instance, holding its ad service. */
public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
