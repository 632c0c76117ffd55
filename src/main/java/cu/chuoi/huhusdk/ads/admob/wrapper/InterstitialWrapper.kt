/*
 * Drives up to two interstitial sources, a standard InterstitialAd and a native interstitial, each
 * created only when its unit id is non-blank. showInterstitial shows whichever is loaded, standard
 * first, or else starts a load. loadInterstitial rearms the shared shouldNotifyListener flag so
 * that interstitialAdsListener hears one onAdLoaded or onAdLoadFailed per load round. The two ad
 * listeners coordinate through that flag and through each other's loading state. When either ad
 * closes, both sources reload if cacheNewWhenClose is set, and onDestroy releases both.
 */
package cu.chuoi.huhusdk.ads.admob.wrapper

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import cu.chuoi.huhusdk.ads.admob.AdmobIDs
import cu.chuoi.huhusdk.ads.admob.AdmobNativeInterstitialAd
import cu.chuoi.huhusdk.ads.admob.AdmobViewHelper

class InterstitialWrapper(
    context: Context,
    admobViewHelper: AdmobViewHelper,
    private val admobIDs: AdmobIDs?,
    private val cacheNewWhenClose: Boolean
) {
    private var interstitialAds: InterstitialAd? = null
    var interstitialAdsListener: InterstitialAdsListener? = null
    private var nativeInterstitialAds: AdmobNativeInterstitialAd? = null
    /**
     * Set true by every loadInterstitial call and cleared by the first callback that reports, so
     * later callbacks in the same round stay silent.
     */
    private var shouldNotifyListener = true

    init {
        // With both ids blank or admobIDs null, neither source exists and every public method does
        // nothing or returns false.
        if (admobIDs != null && admobIDs.interstitialId.isNotBlank()) {
            initInterstitial(context, admobIDs)
        }
        if (admobIDs != null && admobIDs.nativeInterstitialId.isNotBlank()) {
            initNativeInterstitial(context, admobViewHelper, admobIDs)
        }
    }

    fun onDestroy() {
        interstitialAds?.adListener = null
        interstitialAds = null
        nativeInterstitialAds?.destroyAd()
        nativeInterstitialAds = null
    }

    fun showInterstitial() {
        // When both are loaded, the standard ad is shown and the native one stays cached.
        if (interstitialAds?.isLoaded == true) {
            interstitialAds?.show()
        } else if (nativeInterstitialAds?.isLoaded() == true) {
            nativeInterstitialAds?.show()
        } else {
            // Nothing is ready, so a load starts and the outcome reaches the listener rather than
            // showing an ad now.
            loadInterstitial()
        }
    }

    fun loadInterstitial() {
        shouldNotifyListener = true
        // A source that is loaded or already loading is skipped, so repeated calls never restart a
        // load in flight; a null source fails the check because null == false is false.
        if (interstitialAds?.isLoaded == false && interstitialAds?.isLoading == false) {
            interstitialAds?.loadAd(getAdRequest())
        }
        if (nativeInterstitialAds?.isLoaded() == false && nativeInterstitialAds?.isLoading() == false) {
            nativeInterstitialAds?.loadAd()
        }
    }

    fun isInterstitialLoaded(): Boolean {
        return interstitialAds?.isLoaded == true || nativeInterstitialAds?.isLoaded() == true
    }

    private fun initInterstitial(context: Context, admobIDs: AdmobIDs) {
        interstitialAds = InterstitialAd(context.applicationContext)
        interstitialAds?.adUnitId = admobIDs.interstitialId
        interstitialAds?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Standard success is reported at once, even while the native ad is still loading.
                if (shouldNotifyListener) {
                    shouldNotifyListener = false
                    interstitialAdsListener?.onAdLoaded()
                }
            }

            override fun onAdFailedToLoad(adErrorCode: Int) {
                // Once the native interstitial is no longer loading, the round ends: loaded when it
                // holds an ad, else failed.
                if (shouldNotifyListener && nativeInterstitialAds?.isLoading() != true) {
                    shouldNotifyListener = false
                    if (nativeInterstitialAds?.isLoaded() == true) interstitialAdsListener?.onAdLoaded()
                    else interstitialAdsListener?.onAdLoadFailed(adErrorCode)
                }
            }

            override fun onAdClosed() {
                // Reloads both sources, not only the one that closed; each skips itself if already
                // loaded.
                if (cacheNewWhenClose) {
                    loadInterstitial()
                }
                interstitialAdsListener?.onAdClosed()
            }
        }
    }

    private fun initNativeInterstitial(
        context: Context, admobViewHelper: AdmobViewHelper, admobIDs: AdmobIDs
    ) {
        nativeInterstitialAds = AdmobNativeInterstitialAd(context, admobViewHelper)
        nativeInterstitialAds?.adUnitId = admobIDs.nativeInterstitialId
        nativeInterstitialAds?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Native success is reported only when the standard ad is not still loading, so the
                // standard ad's result comes first.
                if (shouldNotifyListener && interstitialAds?.isLoading != true) {
                    shouldNotifyListener = false
                    interstitialAdsListener?.onAdLoaded()
                }
            }

            override fun onAdFailedToLoad(adErrorCode: Int) {
                // Mirrors the standard failure path: the round ends as loaded if the standard ad
                // holds one, else as failed with the native error code.
                if (shouldNotifyListener && interstitialAds?.isLoading != true) {
                    shouldNotifyListener = false
                    if (interstitialAds?.isLoaded == true) interstitialAdsListener?.onAdLoaded()
                    else interstitialAdsListener?.onAdLoadFailed(adErrorCode)
                }
            }

            override fun onAdClosed() {
                if (cacheNewWhenClose) {
                    loadInterstitial()
                }
                interstitialAdsListener?.onAdClosed()
            }
        }
    }

    private fun getAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // Every request built here carries all configured test devices.
        admobIDs?.testDevices?.forEach {
            builder.addTestDevice(it)
        }
        return builder.build()
    }
}
