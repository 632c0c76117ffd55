// Stand-in for the AppLovin SDK (stubs/), not the real library.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

/**
 * Stand-in for the AppLovin SDK (stubs/): a rewarded video, preloaded through the SDK's ad service; showing it reports the verified
 * reward, then the ad hidden.
 */
public class AppLovinIncentivizedInterstitial {
    private final Context context;
    private AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(Context context) {
        this.context = context;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinSdk.getInstance(context).getAdService().loadNextAd(null, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                if (listener != null) listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    /**
     * In this stub the context and the playback listener are ignored, no adDisplayed call is made,
     * and the reward is reported as verified with an empty map, unlike the real SDK, which plays
     * the video first.
     */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoPlaybackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = loadedAd;
        if (ad == null) return;
        loadedAd = null;
        if (rewardListener != null) rewardListener.userRewardVerified(ad, Collections.emptyMap());
        if (displayListener != null) displayListener.adHidden(ad);
    }
}
