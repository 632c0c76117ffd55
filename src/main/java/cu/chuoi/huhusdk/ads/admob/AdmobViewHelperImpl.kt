/*
 * Turns a native ad into a visible view. The given layout is inflated, each ad asset is bound to a
 * fixed view id and coloured from the style, and the ad is registered with the view. The app icon
 * is then sized once layout completes. Missing asset views are tolerated throughout through safe
 * calls. The container is cleared only after binding succeeds, so a failure leaves its previous
 * content in place.
 */
package cu.chuoi.huhusdk.ads.admob

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.annotation.LayoutRes

import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ultils.MetricUtils

import kotlin.math.max

class AdmobViewHelperImpl : AdmobViewHelper {
    /**
     * Any exception is printed and swallowed. This covers a layout root that is not a
     * UnifiedNativeAdView, and a style colour string that Color.parseColor rejects with
     * IllegalArgumentException.
     */
    override fun onNativeAdsLoaded(container: ViewGroup, @LayoutRes layoutId: Int, unifiedNativeAd: UnifiedNativeAd, style: NativeTemplateStyle) {
        try {
            val context = container.context ?: return
            // attachToRoot is false, so the inflated root is returned, cast and added manually
            // below, while still getting layout params from the container.
            val nativeAdView = LayoutInflater.from(context).inflate(layoutId, container, false) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, nativeAdView, style)
            // Clearing first keeps exactly one ad view in the container across repeated calls.
            container.removeAllViews()
            container.addView(nativeAdView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView, style: NativeTemplateStyle) {

        // Set ad asset views.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        val adLabelView = adView.findViewById<TextView>(R.id.ad_label)

        adLabelView?.setTextColor(Color.parseColor(style.adLabelTextColorCode))
        adLabelView?.setBackgroundColor(Color.parseColor(style.adLabelBgColorCode))

        val mainContainer = adView.findViewById<View>(R.id.native_main_container)

        // A positive bgRes picks a drawable resource. Zero or a negative value falls back to the
        // colour string.
        if (style.bgRes > 0) {
            mainContainer?.setBackgroundResource(style.bgRes)
        } else {
            mainContainer?.setBackgroundColor(Color.parseColor(style.bgColorCode))
        }

        (adView.headlineView as? TextView)?.apply {
            text = nativeAd.headline
            setTextColor(Color.parseColor(style.headlineTextColorCode))
        }

        // Optional assets are shown only when present and not blank.
        if (nativeAd.body?.isBlank() == false) {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as? TextView)?.apply {
                text = nativeAd.body
                setTextColor(Color.parseColor(style.bodyTextColorCode))
            }
        } else {
            adView.bodyView?.visibility = View.GONE
        }

        if (nativeAd.callToAction?.isBlank() == false) {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as? Button)?.apply {
                text = nativeAd.callToAction
                setTextColor(Color.parseColor(style.ctaTextColorCode))
                setBackgroundResource(style.ctaBackgroundRes)
            }
        } else {
            adView.callToActionView?.visibility = View.GONE
        }

        // The icon and its surrounding container are hidden and shown together, so an empty frame
        // is never left behind.
        if (nativeAd.icon == null) {
            adView.findViewById<View>(R.id.ad_app_icon_container)?.visibility = View.GONE
            adView.iconView?.visibility = View.GONE
        } else {
            adView.findViewById<View>(R.id.ad_app_icon_container)?.visibility = View.VISIBLE
            (adView.iconView as? ImageView)?.setImageDrawable(nativeAd.icon.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }

        if (nativeAd.price?.isBlank() == false) {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as? TextView)?.apply {
                text = nativeAd.price
                setTextColor(Color.parseColor(style.priceTextColorCode))
            }
        } else {
            adView.priceView?.visibility = View.GONE
        }

        if (nativeAd.store?.isBlank() == false) {
            adView.storeView?.visibility = View.VISIBLE
            (adView.storeView as? TextView)?.apply {
                text = nativeAd.store
                setTextColor(Color.parseColor(style.storeTextColorCode))
            }
        } else {
            adView.storeView?.visibility = View.GONE
        }

        // A rating of 0.0 counts as absent. For example, 4.5 is shown as 4.5f stars, while 0.0
        // hides the bar.
        if (nativeAd.starRating != null && nativeAd.starRating.toDouble() != 0.0) {
            (adView.starRatingView as? RatingBar)?.rating = nativeAd.starRating.toFloat()
            adView.starRatingView?.visibility = View.VISIBLE
        } else {
            adView.starRatingView?.visibility = View.GONE
        }

        if (nativeAd.advertiser?.isBlank() == false) {
            adView.advertiserView?.visibility = View.VISIBLE
            (adView.advertiserView as? TextView)?.apply {
                text = nativeAd.advertiser
                setTextColor(Color.parseColor(style.advertiserTextColorCode))
            }
        } else {
            adView.advertiserView?.visibility = View.GONE
        }

        // Register the native ad with the populated view.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        val vc = nativeAd.videoController

        // Attach empty lifecycle callbacks when the ad has video content.
        if (vc.hasVideoContent()) {
            // The object overrides no callback, so video events get the base class behaviour.
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
            }
        }
        adjustViewSize(adView)
    }

    /**
     * Makes the icon square, with each side set to the larger of 40dp converted to pixels and the
     * top container's height. If minSize comes to 80 px and the container is 120 px tall, the icon
     * becomes 120x120. If the container is 50 px tall, the icon becomes 80x80.
     */
    private fun adjustViewSize(adView: UnifiedNativeAdView) {
        val context = adView.context
        val minSize = MetricUtils.dpToPx(40F, context!!)
        val adIconAdmobView = adView.findViewById<ImageView>(R.id.ad_app_icon)
        val adIconContainer = adView.findViewById<LinearLayout>(R.id.ads_top_content_container)
        // Posting defers the work until after layout, when the container's height is measured.
        // Without the top container, the icon keeps its layout size.
        adIconContainer?.post {
            adIconAdmobView?.layoutParams?.let {
                val calculateMinSize = max(minSize, adIconContainer.height)
                it.width = calculateMinSize
                it.height = calculateMinSize
            }
            // The layout params are changed in place, so a new layout pass is requested to apply
            // them.
            adIconAdmobView?.requestLayout()
        }
    }

}
