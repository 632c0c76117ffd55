/*
 * Implements the shared ads-helper contract on AppLovin, delegating banners, one interstitial slot
 * and one rewarded slot to wrappers and leaving native-ad calls empty. Banners sit in a list whose
 * positions are the handles that initAdView returns and the other banner methods take. Detaching a
 * banner keeps its entry, so handles stay valid until onDestroy clears the list. Banner and
 * interstitial work checks canShowAds, and a banner checks it again when it arrives to decide its
 * visibility; the rewarded methods never check it.
 */
package cu.chuoi.huhusdk.ads.applovin

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdkUtils

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.AD_VIEW_INDEX_NOT_FOUND
import cu.chuoi.huhusdk.ads.BannerAdsListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.applovin.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.applovin.wrapper.InterstitialWrapper
import cu.chuoi.huhusdk.ads.applovin.wrapper.RewardWrapper

class ApplovinHelper(private val canShowAds: () -> Boolean) : BaseAdsHelper {

    private val interstitialWrapper = InterstitialWrapper()
    private val rewardWrapper = RewardWrapper()
    /**
     * A banner's index here is its handle; entries are only appended, and are all removed together
     * in onDestroy.
     */
    private val bannerWrappers = mutableListOf<BannerWrapper>()

    override fun onDestroy() {
        bannerWrappers.forEach {
            it.onDestroy()
        }
        // After clearing, a late load callback's getOrNull lookup returns null, so stale banners
        // update no wrapper state.
        bannerWrappers.clear()
        interstitialWrapper.onDestroy()
        rewardWrapper.onDestroy()
    }

    override fun initAdView(
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener?
    ): Int {
        if (!canShowAds()) {
            return AD_VIEW_INDEX_NOT_FOUND
        }
        return try {
            // A missing or non-FrameLayout banner container makes this cast throw, and the catch
            // turns that into AD_VIEW_INDEX_NOT_FOUND.
            val adLayout = rootView.findViewById<View>(R.id.ads_banner_container) as FrameLayout
            // Read before the add below, so it equals the new wrapper's position: with two banners
            // already registered, this one gets index 2.
            val currentIndex = bannerWrappers.size
            val adView = AppLovinAdView(AppLovinAdSize.BANNER, rootView.context)
            // Stays hidden until an ad arrives, then shows only if ads are still allowed at that
            // moment.
            adView.visibility = View.GONE
            adView.setAdLoadListener(object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd?) {
                    adView.visibility = if (canShowAds()) View.VISIBLE else View.GONE
                    bannerWrappers.getOrNull(currentIndex)?.apply {
                        isLoaded = true
                        isLoading = false
                    }
                    listener?.onAdLoaded()
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    // A failed refresh after a successful load keeps the banner marked loaded and
                    // tells the listener nothing; only a banner that never loaded reports
                    // onAdLoadFailed.
                    if (bannerWrappers.getOrNull(currentIndex)?.isLoaded != true) {
                        bannerWrappers.getOrNull(currentIndex)?.apply {
                            isLoaded = false
                            isLoading = false
                        }
                        listener?.onAdLoadFailed()
                    } else {
                        bannerWrappers.getOrNull(currentIndex)?.isLoading = false
                    }
                }
            })
            adLayout.addView(
                adView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    AppLovinSdkUtils.dpToPx(
                        rootView.context,
                        AppLovinAdSize.BANNER.height
                    )
                )
            )

            bannerWrappers.add(
                BannerWrapper(
                    adView,
                    adLayout
                )
            )
            // The load comes after the add because loadBanner looks the wrapper up by this index.
            if (showAfterInit) {
                loadBanner(currentIndex)
            }
            currentIndex
        } catch (ex: Exception) {
            ex.printStackTrace()
            AD_VIEW_INDEX_NOT_FOUND
        }
    }

    override fun loadBanner(index: Int) {
        if (!canShowAds()) {
            return
        }
        // Each banner loads at most once: a wrapper that is loading or already loaded is skipped,
        // and an unknown index is ignored.
        bannerWrappers.getOrNull(index)?.takeIf { !it.isLoaded && !it.isLoading }?.apply {
            isLoading = true
            adView?.loadNextAd()
        }
    }

    override fun detachBanner(index: Int) {
        // The entry stays in the list, so the indices of other banners keep their positions.
        bannerWrappers.getOrNull(index)?.apply {
            adContainer?.removeAllViews()
            onDestroy()
        }
    }

    override fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean) {
        if (!canShowAds()) {
            return
        }
        interstitialWrapper.initInterstitial(context, this, cacheNewWhenClose)
        if (cacheAfterInit) {
            loadInterstitial()
        }
    }

    override fun showInterstitial() {
        if (!canShowAds()) {
            return
        }
        // For an interstitial that is not ready, this call shows nothing and only starts a load.
        if (isInterstitialLoaded()) {
            interstitialWrapper.showAndRender()
        } else {
            loadInterstitial()
       }
    }

    override fun loadInterstitial() {
        if (!canShowAds()) {
            return
        }
        // Skips when an ad is ready or a load is in flight, so repeated calls start only one
        // request.
        if (!isInterstitialLoaded() && !interstitialWrapper.isLoading) {
            interstitialWrapper.loadInterstitial()
        }
    }

    override fun isInterstitialLoaded(): Boolean {
        return interstitialWrapper.isInterstitialLoaded()
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        interstitialWrapper.adsListener = listener
    }

    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        rewardWrapper.initReward(context, this)
        if (cacheAfterInit) {
            loadRewardVideo(context)
        }
    }

    /**
     * The activity serves only the load fallback; the wrapper shows without it.
     */
    override fun showRewardVideo(activity: Activity) {
        if (isRewardVideoLoaded()) {
            rewardWrapper.showRewardVideo()
        } else {
            loadRewardVideo(activity)
        }
    }

    override fun isRewardVideoLoaded(): Boolean {
        return rewardWrapper.isRewardVideoLoaded()
    }

    override fun loadRewardVideo(context: Context) {
        // The context is not passed on; a load starts only when nothing is ready and no load is in
        // flight.
        if (!isRewardVideoLoaded() && !rewardWrapper.isLoading) {
            rewardWrapper.loadRewardVideo()
        }
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        rewardWrapper.adListener = listener
    }

    // there isn't native ads for applovin sdk here.
    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle
    ) {
        // Nothing here
    }

    override fun hideNative(index: Int) {
        // Nothing here
    }

    override fun showNative(index: Int) {
        // Nothing here
    }
}
