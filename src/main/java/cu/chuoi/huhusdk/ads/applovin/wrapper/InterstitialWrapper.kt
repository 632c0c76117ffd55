/*
 * Wraps one AppLovin interstitial dialog and the ad it last loaded, and passes load and close
 * events to an InterstitialAdsListener. initInterstitial must run first, because it sets the SDK
 * that loadInterstitial needs and the dialog that showAndRender uses. A loaded ad stays in
 * loadedAd until showAndRender takes it. onDestroy drops every reference, so initInterstitial must
 * run again before further use.
 */
package cu.chuoi.huhusdk.ads.applovin.wrapper

import android.content.Context
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import cu.chuoi.huhusdk.ads.BaseAdsHelper
import cu.chuoi.huhusdk.ads.InterstitialAdsListener

/**
 * Interstitial holder
 */
data class InterstitialWrapper(
    var sdk: AppLovinSdk? = null,
    var ads: AppLovinInterstitialAdDialog? = null,
    var loadedAd: AppLovinAd? = null,
    var adsListener: InterstitialAdsListener? = null
) {

    var isLoading: Boolean = false
        private set

    fun onDestroy() {
        sdk = null
        ads = null
        loadedAd = null
        adsListener = null
    }

    fun initInterstitial(context: Context, applovinHelper: BaseAdsHelper, cacheNewWhenClose: Boolean) {
        isLoading = false
        this.sdk = AppLovinSdk.getInstance(context)
        this.ads = AppLovinInterstitialAd.create(sdk, context).apply {
            setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adDisplayed(ad: AppLovinAd?) {}

                // When cacheNewWhenClose is set, the helper is asked for a new ad before the
                // listener hears onAdClosed.
                override fun adHidden(ad: AppLovinAd?) {
                    if(cacheNewWhenClose) {
                        applovinHelper.loadInterstitial()
                    }
                    adsListener?.onAdClosed()
                }

            })
        }
    }

    fun showAndRender() {
        // With no loaded ad, showing does nothing and no listener callback fires. The shown ad is
        // let go first, so that the load asked for on close is not skipped.
        if(loadedAd != null) {
            val ad = loadedAd
            loadedAd = null
            ads?.showAndRender(ad)
        }
    }

    fun loadInterstitial() {
        val service = sdk?.adService
        if(service != null) {
            // The flag is set only when a service exists. With no SDK, before init or after
            // onDestroy, nothing is requested and no listener callback fires.
            isLoading = true
            service.loadNextAd(AppLovinAdSize.INTERSTITIAL, object :
                AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd?) {
                    isLoading = false
                    // A newer ad replaces any earlier one that was never shown.
                    loadedAd = ad
                    adsListener?.onAdLoaded()
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    isLoading = false
                    adsListener?.onAdLoadFailed(errorCode)
                }

            })
        }
    }

    /**
     * This is true once a non-null ad is received, until showAndRender or onDestroy clears it.
     * isLoading plays no part.
     */
    fun isInterstitialLoaded(): Boolean {
        return loadedAd != null
    }

}
