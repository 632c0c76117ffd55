// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network (stubs/): a rewarded video, loaded by the rule of standin.AdLoads; showing it reports it completed,
 * then closed.
 */
public class RewardedVideoAd extends ShownOnceAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void reportShown(RewardedVideoAdListener listener) {
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
