/*
 * Shows a loaded native ad inside a dialog, as an interstitial. loadAd builds an AdLoader whose
 * success and failure callbacks reach back to this dialog and to adListener only through weak
 * references. On success the new ad replaces, and destroys, any ad already held. show renders the
 * held ad through AdmobViewHelper. Dismissing the dialog releases the ad. Set adListener before
 * loadAd, because the load callbacks capture the listener at that moment.
 */
package cu.chuoi.huhusdk.ads.admob

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.NativeTemplateStyle

import java.lang.ref.WeakReference

class AdmobNativeInterstitialAd(context: Context, private val admobViewHelper: AdmobViewHelper) : Dialog(context) {
    /**
     * Load callbacks keep the listener captured at loadAd time, but the dismiss listener reads
     * this field when the dialog closes, so a later assignment only changes onAdClosed.
     */
    var adListener: AdListener? = null
    var unifiedNativeAd: UnifiedNativeAd? = null
    private var adLoader: AdLoader? = null
    var adUnitId: String? = ""
    private val nativeAdContainer: FrameLayout

    init {
        nativeAdContainer = FrameLayout(context)
        setContentView(nativeAdContainer)
        // Held through a weak reference so the dialog can be collected. Dismissing destroys the ad
        // first, then reports onAdClosed.
        setOnDismissListener(WeakDismissListener(WeakReference(this)))
    }

    class WeakNativeAdLoad(
        private val wAdListener: WeakReference<AdListener?>,
        private val owner: WeakReference<AdmobNativeInterstitialAd>
    ) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        /**
         * The previous ad is destroyed before being replaced, so repeated loads leave at most one
         * live ad. The listener is still told of the load if the dialog has already been
         * collected.
         */
        override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
            val interstitialAd = owner.get()
            if (interstitialAd != null) {
                interstitialAd.unifiedNativeAd?.destroy()
                interstitialAd.unifiedNativeAd = nativeAd
            }
            wAdListener.get()?.onAdLoaded()
        }
    }

    class WeakNativeFailed(private val wAdListener: WeakReference<AdListener?>) : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            wAdListener.get()?.onAdFailedToLoad(errorCode)
        }
    }

    fun loadAd() {
        val applicationContext = context.applicationContext
        if (applicationContext != null) {
            // Both callbacks hold only weak references, so the loader keeps neither this dialog
            // nor the listener alive.
            adLoader = AdLoader.Builder(applicationContext, adUnitId)
                .forUnifiedNativeAd(WeakNativeAdLoad(WeakReference(adListener), WeakReference(this)))
                .withAdListener(WeakNativeFailed(WeakReference(adListener)))
                .build()
            adLoader?.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * With no ad held this does nothing, and the dialog stays hidden. Each call inflates and binds
     * the ad view again. The window is set to full width and content height after super.show().
     */
    override fun show() {
        unifiedNativeAd?.let {
            admobViewHelper.onNativeAdsLoaded(nativeAdContainer, R.layout.native_ad_admob_360, it, NativeTemplateStyle.DEFAULT)
            super.show()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Becomes false again after destroyAd, which dismissing the dialog triggers.
     */
    fun isLoaded(): Boolean {
        return unifiedNativeAd != null
    }

    class WeakDismissListener(private val wOwner: WeakReference<AdmobNativeInterstitialAd>) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            val ad = wOwner.get()
            ad?.destroyAd()
            ad?.adListener?.onAdClosed()
        }
    }

    fun isLoading(): Boolean {
        // False when no load has started or after destroyAd has cleared the loader.
        return adLoader?.isLoading ?: false
    }

    /**
     * A second call does nothing, because both fields are already null.
     */
    fun destroyAd() {
        unifiedNativeAd?.destroy()
        unifiedNativeAd = null
        adLoader = null
    }
}
