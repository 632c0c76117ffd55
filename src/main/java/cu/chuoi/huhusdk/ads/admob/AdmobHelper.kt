/*
 * Runs AdMob banner, native, interstitial and reward ads behind BaseAdsHelper. Banner and native
 * views are appended to lists, and each is addressed by its position in its list. Banner load
 * state lives in BannerWrapper flags, which loadBanner and the AdListener callbacks update.
 * Interstitial calls do nothing until initInterstitial creates the wrapper. The reward wrapper
 * exists from construction. The create, load and show methods for banner, native and interstitial
 * ads return early while canShowAds is false. onDestroy releases every ad and empties both lists.
 */
package cu.chuoi.huhusdk.ads.admob

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.AD_VIEW_INDEX_NOT_FOUND
import cu.chuoi.huhusdk.ads.BannerAdsListener
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.RewardVideoAdsListener
import cu.chuoi.huhusdk.ads.admob.ui.NativeAdsView
import cu.chuoi.huhusdk.ads.admob.wrapper.BannerWrapper
import cu.chuoi.huhusdk.ads.admob.wrapper.InterstitialWrapper
import cu.chuoi.huhusdk.ads.admob.wrapper.RewardWrapper

/**
 * canShowAds is called again on every use, so its answer may change between calls.
 */
class AdmobHelper(private val canShowAds: () -> Boolean) : BaseAdsHelper {
  /**
   * Read once at construction and may be null; then banner IDs are null, native IDs empty, and no
   * test devices are added.
   */
  private val admobIDs = HuhuSDK.admobIDs
  /**
   * A banner's index here is the handle that initAdView returns. Only onDestroy removes entries,
   * so indices stay stable after detachBanner.
   */
  private val bannerWrappers = mutableListOf<BannerWrapper>()
  /**
   * Indexed the same way as bannerWrappers, by insertion order.
   */
  private val nativeAdList = mutableListOf<NativeAdsView>()
  private val rewardWrapper: RewardWrapper =
      RewardWrapper(admobIDs)
  private val admobViewHelper = AdmobViewHelperImpl()
  /**
   * Stays null until initInterstitial runs.
   */
  private var interstitialWrapper: InterstitialWrapper? = null

  override fun onDestroy() {
    bannerWrappers.forEach { it.onDestroy() }
    // Clearing the list after destroy makes the next initAdView return index 0 again.
    bannerWrappers.clear()
    nativeAdList.forEach { it.destroyAd() }
    nativeAdList.clear()
    interstitialWrapper?.onDestroy()
    rewardWrapper.onDestroy()
  }

  override fun initAdView(rootView: View, showAfterInit: Boolean, listener: BannerAdsListener?): Int {
    if (canShowAds().not()) return AD_VIEW_INDEX_NOT_FOUND
    try {
      // A missing container is caught below and reported as AD_VIEW_INDEX_NOT_FOUND, the same as ads being disabled.
      val adsContainer = (rootView.findViewById(R.id.ads_banner_container) as? FrameLayout)
          ?: throw Exception()
      val position = bannerWrappers.size
      val adView = AdView(rootView.context.applicationContext)
      adView.adUnitId = admobIDs?.bannerId

      adView.adSize = AdSize.BANNER
      adView.adListener = object : AdListener() {
        override fun onAdLoaded() {
          super.onAdLoaded()
          // Visibility is checked again at load time, so a banner that loads after ads are
          // disabled stays hidden.
          adView.visibility = if (canShowAds()) View.VISIBLE else View.GONE
          // getOrNull guards against a callback that arrives after onDestroy has cleared the list.
          bannerWrappers.getOrNull(position)?.isLoaded = true
          bannerWrappers.getOrNull(position)?.isLoading = false
          listener?.onAdLoaded()
        }

        override fun onAdFailedToLoad(errorCode: Int) {
          super.onAdFailedToLoad(errorCode)
          // A failed refresh keeps the banner that is already shown
          val alreadyLoaded = bannerWrappers.getOrNull(position)?.isLoaded ?: false
          if (alreadyLoaded) {
            bannerWrappers.getOrNull(position)?.isLoading = false
            return
          }
          // The listener only hears of a failure when no banner has loaded yet in this slot.
          bannerWrappers.getOrNull(position)?.isLoaded = false
          bannerWrappers.getOrNull(position)?.isLoading = false
          listener?.onAdLoadFailed()
        }
      }
      // Hidden until the first successful load makes it visible.
      adView.visibility = View.GONE
      adsContainer.addView(adView, FrameLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
      ))
      // The wrapper is added before loadBanner so that loadBanner(position) can find it.
      bannerWrappers.add(BannerWrapper(adView, adsContainer))
      if (showAfterInit) {
        loadBanner(position)
      }
      return position
    } catch (e: Exception) {
      e.printStackTrace()
      return AD_VIEW_INDEX_NOT_FOUND
    }
  }

  override fun loadBanner(index: Int) {
    if (canShowAds().not()) return
    val bannerWrapper = bannerWrappers.getOrNull(index)
    // Loaded or in-flight banners are skipped, so a slot loads at most once. An unknown index
    // makes every later call a no-op.
    if (bannerWrapper?.isLoaded == true || bannerWrapper?.isLoading == true) return
    bannerWrapper?.isLoading = true
    bannerWrapper?.adView?.loadAd(getAdRequest())
  }

  override fun detachBanner(index: Int) {
    // Removes every view in the container, then destroys the wrapper. The entry stays in the list,
    // so other indices keep their meaning.
    bannerWrappers.getOrNull(index)?.apply {
      adContainer?.removeAllViews()
    }?.onDestroy()
  }

  override fun initNative(rootView: View, nativeAdType: NativeAdType, showAfterInit: Boolean, style: NativeTemplateStyle) {
    if (canShowAds().not()) return
    val adsContainerAdded =
        rootView.findViewById(R.id.ads_native_container) as LinearLayout
    val position = nativeAdList.size
    val nativeAdsView = NativeAdsView(rootView.context.applicationContext)
    nativeAdsView.adUnitId = admobIDs?.nativeId ?: ""
    nativeAdsView.adType = nativeAdType
    nativeAdsView.adStyle = style
    adsContainerAdded.addView(nativeAdsView, ViewGroup.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    ))
    nativeAdList.add(nativeAdsView)
    if (showAfterInit) {
      showNative(position)
    }
  }

  /**
   * Every call sends a new load request; nothing checks for an ad that is already loaded.
   */
  override fun showNative(index: Int) {
    if (canShowAds().not()) return
    nativeAdList.getOrNull(index)?.apply {
      visibility = View.VISIBLE
      loadAds(getAdRequest())
    }
  }

  /**
   * Only hides the view; the ad is not destroyed.
   */
  override fun hideNative(index: Int) {
    nativeAdList.getOrNull(index)?.apply {
      visibility = View.GONE
    }
  }

  /****************Interstitial**************************************************************/
  override fun initInterstitial(context: Context, cacheAfterInit: Boolean, cacheNewWhenClose: Boolean) {
    if (canShowAds().not()) return
    // Each call replaces the wrapper, so a listener set on the previous wrapper no longer applies.
    interstitialWrapper =
        InterstitialWrapper(
            context,
            admobViewHelper,
            admobIDs,
            cacheNewWhenClose
        )
    if (cacheAfterInit) loadInterstitial()
  }

  override fun showInterstitial() {
    if (canShowAds().not()) return
    interstitialWrapper?.showInterstitial()
  }

  override fun loadInterstitial() {
    if (canShowAds().not()) return
    interstitialWrapper?.loadInterstitial()
  }

  override fun isInterstitialLoaded(): Boolean {
    // Reports false until initInterstitial has created the wrapper.
    return interstitialWrapper?.isInterstitialLoaded() ?: false
  }

  override fun setInterstitialListener(listener: InterstitialAdsListener?) {
    // Has no effect before initInterstitial, so call it after init.
    interstitialWrapper?.interstitialAdsListener = listener
  }

  /***********************REWARD VIDEO AD************************/
  override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
    // Nothing is created here because rewardWrapper already exists; this only pre-caches the
    // video.
    if (cacheAfterInit) {
      loadRewardVideo(context)
    }
  }

  override fun showRewardVideo(activity: Activity) {
    // When no video is ready, a load starts instead, and the caller must call show again after
    // onAdLoaded.
    if (isRewardVideoLoaded()) {
      rewardWrapper.showRewardVideo(activity)
    } else {
      loadRewardVideo(activity)
    }
  }

  override fun isRewardVideoLoaded(): Boolean {
    return rewardWrapper.rewardedAd?.isLoaded ?: false
  }

  override fun loadRewardVideo(context: Context) {
    // The guard prevents a second request while one is loaded or in flight.
    if (isRewardVideoLoaded() || rewardWrapper.isLoading()) return
    rewardWrapper.createAndLoadRewardVideo(context)
  }

  override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
    rewardWrapper.adListener = listener
  }

  /**
   * Builds a fresh request on each call and registers every listed test device.
   */
  private fun getAdRequest(): AdRequest {
    val builder = AdRequest.Builder()
    admobIDs?.testDevices?.forEach { builder.addTestDevice(it) }
    return builder.build()
  }
}
