// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (stubs/): the callbacks of a rewarded ad's showing. */
public abstract class RewardedAdCallback {
    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
