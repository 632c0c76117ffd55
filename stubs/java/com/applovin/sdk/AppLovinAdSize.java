// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): an ad's size, its height in dp. */
public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

    private final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
