// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (stubs/): the reward a user earned. */
public interface RewardItem {
}
