// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (stubs/): the callbacks of an ad's video; the placeholder ads have none. */
public interface AppLovinAdVideoPlaybackListener {
}
