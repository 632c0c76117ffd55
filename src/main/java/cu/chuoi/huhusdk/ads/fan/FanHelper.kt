/*
 * Serves Facebook Audience Network interstitial, native, banner and rewarded-video ads through
 * BaseAdsHelper, with most entry points gated on the canShowAds callback. One shared
 * InterstitialAd forwards its events to whichever InterstitialAdsListener was last set, and
 * initInterstitial must run before loading or showing does anything. Native and banner ads are
 * kept in lists. Their indexes are handed back to callers and captured by each ad's listener, so
 * entries are appended and then addressed by position. Loaded native ads are rendered by
 * FanViewHelperImpl, rewarded videos go through RewardWrapper, and onDestroy tears all of these
 * down and empties the lists.
 */
package cu.chuoi.huhusdk.ads.fan

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.AD_VIEW_INDEX_NOT_FOUND
import cu.chuoi.huhusdk.ads.BannerAdsListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.fan.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.fan.wrapper.RewardWrapper

/**
 * canShowAds is called again on each gated call and inside load callbacks, so ads can be switched
 * off at runtime; the reward-video methods do not consult it.
 */
class FanHelper(val canShowAds: () -> Boolean) : BaseAdsHelper {
    /**
     * Read once at construction; when HuhuSDK.fanIDs is null, every ad is created with a null
     * placement ID.
     */
    private val fanID = HuhuSDK.fanIDs

    private var interstitialAds: InterstitialAd? = null
    private var interstitialAdsListener: InterstitialAdsListener? = null

    /**
     * An index in this list is the banner handle that initAdView returns; only onDestroy removes
     * entries, which keeps positions captured by listeners valid.
     */
    val bannerWrappers = mutableListOf<BannerWrapper>()

    /**
     * Each pair is a native container and its ad; the list index is the handle used by showNative
     * and hideNative.
     */
    private var nativeAdList = mutableListOf<Pair<ViewGroup?, NativeAdBase?>>()

    private val rewardWrapper = RewardWrapper()

    private val fanViewHelper = FanViewHelperImpl()

    override fun initInterstitial(
        context: Context,
        cacheAfterInit: Boolean,
        cacheNewWhenClose: Boolean
    ) {
        if (!canShowAds()) {
            return
        }
        // The listener reads interstitialAdsListener when each event fires, so
        // setInterstitialListener may be called before or after this.
        interstitialAds = InterstitialAd(context, fanID?.interstitialId).apply {
            setAdListener(object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {

                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Reloading on dismiss keeps an ad ready for the next showInterstitial.
                    if (cacheNewWhenClose) {
                        loadInterstitial()
                    }
                    interstitialAdsListener?.onAdClosed()
                }

                override fun onError(ad: Ad?, error: AdError?) {
                    // A null error is reported as code -1 with an empty message.
                    interstitialAdsListener?.onAdLoadFailed(
                        error?.errorCode ?: -1,
                        error?.errorMessage ?: ""
                    )
                }

                override fun onAdLoaded(ad: Ad?) {
                    interstitialAdsListener?.onAdLoaded()
                }

                override fun onAdClicked(ad: Ad?) {

                }

                override fun onLoggingImpression(ad: Ad?) {

                }
            })
        }

        if (cacheAfterInit) {
            loadInterstitial()
        }
    }

    override fun showInterstitial() {
        if (!canShowAds()) {
            return
        }
        // If nothing is loaded yet, this only starts a load, and the caller has to call
        // showInterstitial again after onAdLoaded.
        if (isInterstitialLoaded()) {
            interstitialAds?.show()
        } else {
            loadInterstitial()
        }
    }

    override fun loadInterstitial() {
        if (!canShowAds()) {
            return
        }
        interstitialAds?.loadAd()
    }

    override fun isInterstitialLoaded(): Boolean {
        // False before initInterstitial and after onDestroy.
        return interstitialAds?.isAdLoaded ?: false
    }

    override fun setInterstitialListener(interstitialAdsListener: InterstitialAdsListener?) {
        this.interstitialAdsListener = interstitialAdsListener
    }

    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle,
    ) {
        if (!canShowAds()) {
            return
        }
        val context = rootView.context
        val nativeAd: NativeAdBase = when (nativeAdType) {
            // BANNER_80 uses the native-banner placement; every other type uses the full native
            // placement.
            NativeAdType.BANNER_80 -> NativeBannerAd(context, fanID?.nativeBannerId)
            else -> NativeAd(context, fanID?.nativeId)
        }
        // rootView must contain ads_native_container as a LinearLayout, or this cast throws.
        val adsContainer = rootView.findViewById<View>(R.id.ads_native_container) as LinearLayout
        // The index the new pair is about to take; for example 2 when two native ads already
        // exist. The listener captures it to find its container.
        val position = nativeAdList.size

        nativeAd.setAdListener(object : NativeAdListener {
            override fun onAdClicked(ad: Ad?) {

            }

            override fun onMediaDownloaded(ad: Ad?) {

            }

            override fun onAdLoaded(ad: Ad?) {
                // Ignores callbacks for any other ad, and drops rendering if ads were disabled
                // while loading.
                if (nativeAd != ad || !canShowAds()) {
                    return
                }
                when (nativeAdType) {
                    NativeAdType.BANNER_80 -> {
                        fanViewHelper.onNativeBannerAdLoaded(context, nativeAdList, position)
                    }
                    else -> {
                        fanViewHelper.onNativeAdLoaded(context, nativeAdList, position)
                    }
                }
            }

            override fun onError(ad: Ad?, adError: AdError?) {

            }

            override fun onLoggingImpression(ad: Ad?) {
            }
        })
        // Added after the listener is set and before showNative(position), so that call finds
        // this entry.
        nativeAdList.add(Pair(adsContainer, nativeAd))
        if (showAfterInit) {
            showNative(position)
        }
    }

    override fun showNative(index: Int) {
        if (!canShowAds()) {
            return
        }
        // An index out of range does nothing.
        val (adsContainer, ad) = nativeAdList.getOrNull(index) ?: return
        // The container is made visible before the load starts, so it shows while the ad is still
        // loading.
        adsContainer?.visibility = View.VISIBLE
        ad?.loadAd(NativeAdBase.MediaCacheFlag.ALL)
    }

    override fun hideNative(index: Int) {
        // Not gated by canShowAds and does not stop a load; it only hides the container.
        nativeAdList.getOrNull(index)?.first?.visibility = View.GONE
    }

    override fun initAdView(
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener?,
    ): Int {
        if (!canShowAds()) {
            return AD_VIEW_INDEX_NOT_FOUND
        }
        try {
            val adsContainer = rootView.findViewById<FrameLayout>(R.id.ads_banner_container)
            // Same scheme as native ads: the wrapper added below lands at this index, which the
            // listener captures.
            val position = bannerWrappers.size
            val adView = AdView(rootView.context, fanID?.bannerId, AdSize.BANNER_HEIGHT_50).apply {
                // Starts hidden; onAdLoaded reveals it.
                visibility = View.GONE
                setAdListener(object : AdListener {
                    override fun onError(ad: Ad?, adError: AdError?) {
                        val oldBannerWrapper = bannerWrappers.getOrNull(position)
                        // A failed reload of a banner that is already loaded only clears the
                        // loading flag, keeping the ad shown and skipping the failure callback.
                        // Otherwise the wrapper is reset so loadBanner can retry, and the listener
                        // is told.
                        if (oldBannerWrapper?.isLoaded == true) {
                            oldBannerWrapper.isLoading = false
                        } else {
                            bannerWrappers.getOrNull(position)?.apply {
                                isLoaded = false
                                isLoading = false
                            }
                            listener?.onAdLoadFailed()
                        }
                    }

                    override fun onAdLoaded(ad: Ad?) {
                        // Re-checks canShowAds so that a banner finishing after ads were disabled
                        // stays hidden, although the wrapper is still marked loaded.
                        this@apply.visibility = if (canShowAds()) View.VISIBLE else View.GONE
                        bannerWrappers.getOrNull(position)?.let {
                            it.isLoaded = true
                            it.isLoading = false
                        }
                        listener?.onAdLoaded()
                    }

                    override fun onAdClicked(ad: Ad?) {

                    }

                    override fun onLoggingImpression(ad: Ad?) {

                    }
                })
            }
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            adsContainer.addView(adView, params)
            bannerWrappers.add(BannerWrapper(adView, adsContainer))
            if (showAfterInit) {
                loadBanner(position)
            }
            // Callers get AD_VIEW_INDEX_NOT_FOUND when ads are disabled or setup throws.
            return position
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return AD_VIEW_INDEX_NOT_FOUND
    }

    override fun loadBanner(index: Int) {
        if (!canShowAds()) {
            return
        }
        val bannerWrapper = bannerWrappers.getOrNull(index)
        // Skips banners that are loaded or mid-load, so repeated calls start at most one load; an
        // unknown index does nothing.
        if (bannerWrapper?.isLoaded != true && bannerWrapper?.isLoading != true) {
            bannerWrapper?.isLoading = true
            bannerWrapper?.adView?.loadAd()
        }
    }

    override fun detachBanner(index: Int) {
        // Not gated by canShowAds; the wrapper stays in the list so other indexes keep their
        // positions.
        bannerWrappers.getOrNull(index)?.adContainer?.removeAllViews()
        bannerWrappers.getOrNull(index)?.onDestroy()
    }

    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        // Passes this helper into the wrapper; none of the reward methods here check canShowAds.
        rewardWrapper.initReward(context, fanID?.rewardId, this)
        if (cacheAfterInit) {
            loadRewardVideo(context)
        }
    }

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
        // Prevents a second request while one is pending or an ad is already ready.
        if (!isRewardVideoLoaded() && !rewardWrapper.isLoading) {
            rewardWrapper.loadRewardVideo()
        }
    }

    override fun setRewardVideoAdsListener(rewardListener: RewardVideoAdsListener?) {
        rewardWrapper.adListener = rewardListener
    }

    override fun onDestroy() {
        // Cleared so that interstitial calls do nothing until initInterstitial runs again.
        interstitialAds?.destroy()
        interstitialAds = null

        // Destroy Reward Video ads
        rewardWrapper.onDestroy()

        // Clean all native ad view
        nativeAdList.forEach {
            // Each view is unregistered before its ad is destroyed, and then the container is
            // emptied.
            it.second?.unregisterView()
            it.second?.destroy()
            it.first?.removeAllViews()
        }
        // Clearing resets positions, so handles returned earlier no longer point at any ad.
        nativeAdList.clear()

        // Clean all banner view
        bannerWrappers.forEach {
            it.onDestroy()
        }
        bannerWrappers.clear()
    }
}
