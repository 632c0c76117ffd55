// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): an ad. */
public interface AppLovinAd {
}
