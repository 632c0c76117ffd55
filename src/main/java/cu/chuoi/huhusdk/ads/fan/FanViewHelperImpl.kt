/*
 * Fills Audience Network native ads into host containers. Each method picks the container and ad
 * at the given index, inflates a layout sized for that ad type and adds it to the container. It
 * then adds the AdChoices view, binds the ad's text and registers the view for interaction. The ad
 * is unregistered from older views before anything is inflated. Any exception is caught and only
 * its stack trace printed, so a view already added stays in the container.
 */
package cu.chuoi.huhusdk.ads.fan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.ads.AdChoicesView
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeBannerAd
import cu.chuoi.huhusdk.R

class FanViewHelperImpl : FanViewHelper {
    override fun onNativeAdLoaded(context: Context?, nativeAdList: List<Pair<ViewGroup?, NativeAdBase?>>, index: Int) {
        try {
            // getOrNull turns an out-of-range index into a null pair, so the container and the ad
            // are null and the inflated layout is never attached.
            val nativeAdPair = nativeAdList.getOrNull(index)
            val adViewContainer = nativeAdPair?.first
            // The safe cast gives null when the entry holds a NativeBannerAd or any other
            // NativeAdBase, so the text fields get null and registration is skipped.
            val nativeAd = nativeAdPair?.second as? NativeAd
            nativeAd?.unregisterView()
            // Inflating with the container as parent but attachToRoot false gives the view the
            // container's layout params, and the explicit addView then attaches it; the cast needs
            // the layout root to be a LinearLayout.
            val adView = LayoutInflater.from(context).inflate(R.layout.native_ad_facebook_300, adViewContainer, false) as LinearLayout
            adViewContainer?.addView(adView)
            //This is where we start the AdChoices view creation code.
            val adChoicesContainer: LinearLayout = adView.findViewById(R.id.ad_choices_container)
            // Index 0 puts the AdChoices view ahead of any children the container already holds.
            val adChoicesView = AdChoicesView(context, nativeAd, true)
            adChoicesContainer.addView(adChoicesView, 0)
            val nativeAdIcon: AdIconView = adView.findViewById(R.id.native_ad_icon)
            val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
            val nativeAdMedia: MediaView = adView.findViewById(R.id.native_ad_media)
            val nativeAdSocialContext: TextView = adView.findViewById(R.id.native_ad_social_context)
            val nativeAdBody: TextView = adView.findViewById(R.id.native_ad_body)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)
            nativeAdTitle.text = nativeAd?.advertiserName
            nativeAdBody.text = nativeAd?.adBodyText
            nativeAdSocialContext.text = nativeAd?.adSocialContext
            // INVISIBLE rather than GONE keeps the button's space in the layout; a null ad also
            // counts as having no call to action.
            nativeAdCallToAction.visibility = if (nativeAd?.hasCallToAction() == true) View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd?.adCallToAction
            sponsoredLabel.text = nativeAd?.sponsoredTranslation
            // Only the title and the button are clickable, not the body or the social text.
            val clickableViews = mutableListOf<View>(nativeAdTitle, nativeAdCallToAction)
            // Registration comes last so the ad binds to a fully filled view; the media and icon
            // views go to the SDK and are not filled here.
            nativeAd?.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Same order as onNativeAdLoaded but for NativeBannerAd with the smaller layout, whose
     * AdChoices holder is a RelativeLayout and which has no media view.
     */
    override fun onNativeBannerAdLoaded(context: Context?, nativeAdList: List<Pair<ViewGroup?, NativeAdBase?>>, index: Int) {
        try {
            val nativeAdPair = nativeAdList.getOrNull(index)
            val adViewContainer = nativeAdPair?.first
            val nativeBannerAd = nativeAdPair?.second as? NativeBannerAd
            nativeBannerAd?.unregisterView()
            val adView =
                LayoutInflater.from(context).inflate(R.layout.native_ad_facebook_50, adViewContainer, false) as LinearLayout
            adViewContainer?.addView(adView)
            // Add the AdChoices view.
            val adChoicesContainer = adView.findViewById<RelativeLayout>(R.id.ad_choices_container)
            val adChoicesView = AdChoicesView(context, nativeBannerAd, true)
            adChoicesContainer.addView(adChoicesView, 0)
            val nativeAdTitle: TextView = adView.findViewById(R.id.native_ad_title)
            val nativeAdSocialContext: TextView =
                adView.findViewById(R.id.native_ad_social_context)
            val sponsoredLabel: TextView = adView.findViewById(R.id.native_ad_sponsored_label)
            val nativeAdIconView: AdIconView = adView.findViewById(R.id.native_icon_view)
            val nativeAdCallToAction: Button = adView.findViewById(R.id.native_ad_call_to_action)

            // Set the Text.
            nativeAdCallToAction.text = nativeBannerAd?.adCallToAction
            nativeAdCallToAction.visibility = if (nativeBannerAd?.hasCallToAction() == true) View.VISIBLE else View.INVISIBLE
            nativeAdTitle.text = nativeBannerAd?.advertiserName
            nativeAdSocialContext.text = nativeBannerAd?.adSocialContext
            sponsoredLabel.text = nativeBannerAd?.sponsoredTranslation

            // You can use the following to specify the clickable areas.
            val clickableViews =
                mutableListOf<View>(nativeAdTitle, nativeAdCallToAction)

            nativeBannerAd?.registerViewForInteraction(adView, nativeAdIconView, clickableViews)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
