/*
 * Wraps one AdMob rewarded ad slot. createAndLoadRewardVideo builds a new RewardedAd from the
 * configured reward id, loads it, and tracks whether that load is still in flight. showRewardVideo
 * displays the ad and starts loading a replacement once it is closed or fails to show. Outcomes go
 * to adListener, which onDestroy clears so later callbacks reach no one.
 */
package cu.chuoi.huhusdk.ads.admob.wrapper

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.admob.AdmobIDs

class RewardWrapper(private val admobIDs: AdmobIDs?) {

    var rewardedAd: RewardedAd? = null

    var adListener: RewardVideoAdsListener? = null

    /**
     * True from the start of createAndLoadRewardVideo until either load callback runs; this class
     * never checks it, so callers use isLoading() to avoid duplicate loads.
     */
    private var isLoading: Boolean = false

    private fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    fun onDestroy() {
        adListener = null
    }

    /**
     * create reward and load ads.
     */
    fun createAndLoadRewardVideo(context: Context) {
        // With no ids or no reward id, nothing is created or loaded, and any earlier rewardedAd is
        // kept.
        val rewardId = admobIDs?.rewardId ?: return
        rewardedAd = RewardedAd(context, rewardId)
        setLoading(true)
        val adLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                setLoading(false)
                adListener?.onAdLoaded()
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                setLoading(false)
                adListener?.onAdLoadFailed(errorCode)
            }
        }
        rewardedAd?.loadAd(getAdRequest(), adLoadCallback)
    }

    fun showRewardVideo(activity: Activity) {
        // Used for both close and show failure: the reload starts before onAdClosed fires, so the
        // listener already sees isLoading() as true.
        fun createAnotherRewardedAd() {
            createAndLoadRewardVideo(activity)
            adListener?.onAdClosed()
        }

        rewardedAd?.show(activity, object : RewardedAdCallback() {
            override fun onRewardedAdFailedToShow(errorCode: Int) {
                createAnotherRewardedAd()
            }

            override fun onUserEarnedReward(reward: RewardItem) {
                adListener?.onReward()
            }

            override fun onRewardedAdClosed() {
                createAnotherRewardedAd()
            }
        })
    }

    private fun getAdRequest(): AdRequest {
        val adrequest = AdRequest.Builder()
        // Each configured test device is registered; a null list adds none.
        admobIDs?.testDevices?.forEach {
            adrequest.addTestDevice(it)
        }
        return adrequest.build()
    }
}
