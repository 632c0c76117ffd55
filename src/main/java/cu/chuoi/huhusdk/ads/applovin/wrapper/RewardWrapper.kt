/*
 * Wraps one AppLovin incentivized interstitial and forwards its load, verified-reward and close
 * events to a RewardVideoAdsListener. initReward must run first: it creates the ad and the three
 * AppLovin listeners that loadRewardVideo and showRewardVideo hand to the SDK, and until then the
 * ad calls are skipped because ads is null. isLoading goes true in loadRewardVideo and back to
 * false when the load listener reports success or failure. onDestroy drops the context, ad and
 * listeners, so initReward is needed again before reuse.
 */
package cu.chuoi.huhusdk.ads.applovin.wrapper

import android.content.Context
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import java.lang.ref.WeakReference

data class RewardWrapper(
    var weakContext: WeakReference<Context> = WeakReference(null),
    var ads: AppLovinIncentivizedInterstitial? = null,
    var adRewardListener: AppLovinAdRewardListener? = null,
    var adDisplayListener: AppLovinAdDisplayListener? = null,
    var adLoadListener: AppLovinAdLoadListener? = null,
    var adListener: RewardVideoAdsListener? = null
) {

    var isLoading: Boolean = false
        private set

    fun initReward(context: Context, applovinHelper: BaseAdsHelper) {
        isLoading = false
        weakContext = WeakReference(context)
        ads = AppLovinIncentivizedInterstitial.create(context)
        adRewardListener = object : AppLovinAdRewardListener {
            override fun userOverQuota(
                ad: AppLovinAd?,
                response: MutableMap<String, String>?
            ) {
            }

            override fun userDeclinedToViewAd(ad: AppLovinAd?) {
            }

            // Only a verified reward reaches the caller; over-quota, declined, rejected and
            // failed-validation outcomes are ignored.
            override fun userRewardVerified(ad: AppLovinAd?,
                                            response: MutableMap<String, String>?) {
                this@RewardWrapper.adListener?.onReward()
            }

            override fun userRewardRejected(
                ad: AppLovinAd?,
                response: MutableMap<String, String>?
            ) {
            }

            override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            }
        }
        adDisplayListener = object : AppLovinAdDisplayListener {
            override fun adHidden(ad: AppLovinAd?) {
                // Preload the next reward video once the current one is closed
                applovinHelper.loadRewardVideo(context)
                // The helper's reload call returns before the caller hears about the close.
                this@RewardWrapper.adListener?.onAdClosed()
            }
            override fun adDisplayed(ad: AppLovinAd?) {
            }
        }
        adLoadListener = object : AppLovinAdLoadListener {
            override fun adReceived(ad: AppLovinAd?) {
                isLoading = false
                this@RewardWrapper.adListener?.onAdLoaded()
            }
            override fun failedToReceiveAd(errorCode: Int) {
                isLoading = false
                this@RewardWrapper.adListener?.onAdLoadFailed(errorCode)
            }
        }
    }

    fun showRewardVideo() {
        // weakContext.get() can return null once the context has been collected; no video playback
        // listener is passed.
        ads?.show(weakContext.get(), adRewardListener, null, adDisplayListener)
    }

    fun isRewardVideoLoaded(): Boolean {
        // False before initReward and after onDestroy, since ads is then null.
        return ads?.isAdReadyToDisplay ?: false
    }

    fun loadRewardVideo() {
        isLoading = true
        ads?.preload(adLoadListener)
    }

    fun onDestroy() {
        // With adListener null, any SDK callback that still arrives is skipped by the ?. calls.
        weakContext.clear()
        ads = null
        adRewardListener = null
        adDisplayListener = null
        adLoadListener = null
        adListener = null
    }
}
