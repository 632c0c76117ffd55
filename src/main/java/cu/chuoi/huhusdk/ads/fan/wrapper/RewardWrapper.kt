/*
 * Wraps one Audience Network rewarded video and forwards its callbacks to a
 * RewardVideoAdsListener. initReward must run before loadRewardVideo or showRewardVideo, since
 * both act only on the ad it creates. A closed video starts a new load through the given helper.
 */
package cu.chuoi.huhusdk.ads.fan.wrapper

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener

data class RewardWrapper(
    var videoAd: RewardedVideoAd? = null,
    var adListener: RewardVideoAdsListener? = null
) {
    /**
     * Set true by loadRewardVideo and cleared only when the ad reports loaded or failed; if no ad
     * was created, no load starts and the flag stays true.
     */
    var isLoading = false
        private set

    fun initReward(context: Context, rewardId: String?, fanHelper: BaseAdsHelper) {
        isLoading = false
        videoAd = RewardedVideoAd(context, rewardId)
        videoAd?.setAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoClosed() {
                fanHelper.loadRewardVideo(context)
                adListener?.onAdClosed()
            }

            override fun onError(ad: Ad?, error: AdError?) {
                isLoading = false
                // A missing error maps to code -1 and an empty message.
                adListener?.onAdLoadFailed(error?.errorCode ?: -1, error?.errorMessage ?: "")
            }

            override fun onAdLoaded(ad: Ad?) {
                isLoading = false
                adListener?.onAdLoaded()
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onRewardedVideoCompleted() {
                adListener?.onReward()
            }
        })
    }

    fun showRewardVideo() {
        videoAd?.show()
    }

    fun isRewardVideoLoaded(): Boolean {
        return videoAd?.isAdLoaded ?: false
    }

    fun loadRewardVideo() {
        isLoading = true
        videoAd?.loadAd()
    }

    fun onDestroy() {
        videoAd?.destroy()
        videoAd = null
        adListener = null
    }

}
