package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): an ad. */
public interface AppLovinAd {
}
