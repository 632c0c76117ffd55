/*
 * Common contract for interstitial, rewarded video, banner and native ads. Each ad kind is set up
 * with an init call before its load or show calls. Banners and natives are addressed by an integer
 * index.
 */
package cu.chuoi.huhusdk.ads

import android.app.Activity
import android.content.Context
import android.view.View

interface BaseAdsHelper {
    fun isInterstitialLoaded(): Boolean
    fun setInterstitialListener(listener: InterstitialAdsListener?)
    fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean = true)
    fun loadInterstitial()
    fun showInterstitial()
    fun isRewardVideoLoaded(): Boolean
    fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?)
    fun initRewardAds(context: Context, cacheAfterInit: Boolean)
    fun loadRewardVideo(context: Context)
    fun showRewardVideo(activity: Activity)

    /**
     * @return index of banner
     */
    fun initAdView(rootView: View, showAfterInit: Boolean, listener: BannerAdsListener? = null): Int
    /**
     * The index is the one that initAdView returned.
     */
    fun loadBanner(index: Int)
    fun detachBanner(index: Int)
    fun onDestroy()

    /**
     * Uses NativeTemplateStyle.DEFAULT unless another style is passed.
     */
    fun initNative(rootView: View, nativeAdType: NativeAdType, showAfterInit: Boolean, style: NativeTemplateStyle = NativeTemplateStyle.DEFAULT)
    fun showNative(index: Int)
    fun hideNative(index: Int)
}
