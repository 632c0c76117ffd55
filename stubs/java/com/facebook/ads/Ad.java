// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

/** Stand-in for Facebook Audience Network (stubs/): an ad, as its listeners are told of it. */
public interface Ad {
}
