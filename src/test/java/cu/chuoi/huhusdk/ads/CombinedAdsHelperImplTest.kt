/*
 * Exercises CombinedAdsHelperImpl over the AdMob, FAN and AppLovin ad view classes on the test
 * classpath, for banners, interstitials, reward videos and native ads. Each test sets
 * HuhuSDK.admobIDs and fanIDs through ids(), and both listeners append every callback to heard as
 * a string, so the tests compare the exact order of callbacks. Networks are passed to the helper
 * in priority order. The first constructor argument is a lambda: with false, initAdView returns -1
 * and adds nothing.
 */
package cu.chuoi.huhusdk.ads

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.applovin.adview.AppLovinAdView
import com.cylelio.tosleep.idle
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import cu.chuoi.huhusdk.HuhuSDK
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ads.admob.AdmobIDs
import cu.chuoi.huhusdk.ads.admob.AdmobNativeInterstitialAd
import cu.chuoi.huhusdk.ads.admob.ui.NativeAdsView
import cu.chuoi.huhusdk.ads.fan.FanIDs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.facebook.ads.AdView as FanAdView
import com.google.android.gms.ads.AdView as AdmobAdView

/** The SDK's ads as a calling app runs them, through the ad networks' stand-ins. */
@RunWith(RobolectricTestRunner::class)
class CombinedAdsHelperImplTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity and an
     * empty heard list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val heard = mutableListOf<String>()

    /**
     * One object serves as both the banner and the interstitial listener. The two-argument failure
     * puts code and message on separate lines, so the summary can be split with lines().
     */
    private val listener = object : BannerAdsListener, InterstitialAdsListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdLoadFailed() { heard += "failed" }
        override fun onAdLoadFailed(code: Int, message: String) { heard += "failed $code\n$message" }
        override fun onAdClosed() { heard += "closed" }
    }

    private val rewardListener = object : RewardVideoAdsListener {
        override fun onAdLoaded() { heard += "loaded" }
        override fun onAdLoadFailed(code: Int, message: String) { heard += "failed $code\n$message" }
        override fun onAdClosed() { heard += "closed" }
        override fun onReward() { heard += "reward" }
    }

    /**
     * The defaults leave every ID blank, so a test names only the slots it needs. As the tests use
     * them, AdmobIDs' first five slots feed banner, interstitial, native interstitial, reward and
     * native, and FanIDs' third and fourth slots feed interstitial and banner.
     */
    private fun ids(admob: AdmobIDs = AdmobIDs("", "", "", "", "", emptyList()), fan: FanIDs = FanIDs("", "", "", "", "")) {
        HuhuSDK.admobIDs = admob
        HuhuSDK.fanIDs = fan
    }

    /** Interstitials of the given networks, loaded as the caller's init asks, heard by [listener]. */
    private fun interstitials(vararg networks: AdNetworkType) = CombinedAdsHelperImpl({ true }, *networks).apply {
        initInterstitial(activity, true)
        setInterstitialListener(listener)
        idle()
    }

    /** A caller's screen: a banner container, and a native container of the given height. */
    private fun adsRoot(nativeHeightPx: Int = 400): ViewGroup = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        addView(FrameLayout(activity).apply { id = R.id.ads_banner_container })
        addView(LinearLayout(activity).apply { id = R.id.ads_native_container }, LinearLayout.LayoutParams(-1, nativeHeightPx))
        activity.setContentView(this)
    }

    private val ViewGroup.bannerContainer get() = findViewById<FrameLayout>(R.id.ads_banner_container)
    private val ViewGroup.nativeContainer get() = findViewById<LinearLayout>(R.id.ads_native_container)

    /**
     * AdMob's banner is placed first and initAdView returns index 0. After idle it has failed and
     * been replaced, so the container holds one visible FAN view. The listener hears a single
     * "loaded" and nothing about the failed first try.
     */
    @Test
    fun bannerFallsBackFromAFailedNetworkToTheNext() {
        ids(AdmobIDs("admob-banner", "", "", "", "", emptyList()), FanIDs("", "", "", "123_456", ""))
        val root = adsRoot()
        val ads = CombinedAdsHelperImpl({ true }, AdNetworkType.ADMOB, AdNetworkType.FAN)
        val index = ads.initAdView(root, true, listener)
        assertEquals(0, index)
        assertTrue(root.bannerContainer.getChildAt(0) is AdmobAdView)
        idle()
        assertEquals(1, root.bannerContainer.childCount)
        val banner = root.bannerContainer.getChildAt(0)
        assertTrue(banner is FanAdView)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(listOf("loaded"), heard)

        // detachBanner takes the index that initAdView returned and empties the container.
        ads.detachBanner(index)
        assertEquals(0, root.bannerContainer.childCount)

        assertEquals(-1, CombinedAdsHelperImpl({ false }, AdNetworkType.FAN).initAdView(root, true, listener))
        idle()
        assertEquals(0, root.bannerContainer.childCount)
        assertEquals(listOf("loaded"), heard)
    }

    /**
     * With loading off, initAdView places the first network's view but loads nothing, so no
     * callback is heard. loadBanner then runs FAN and ADMOB, which both fail, and ends on
     * AppLovin, whose view replaces them.
     */
    @Test
    fun bannerTriesEveryNetworkInPriorityOrderAndFailsOnlyAfterTheLast() {
        ids(AdmobIDs("bad", "", "", "", "", emptyList()), FanIDs("", "", "", "bad", ""))
        val root = adsRoot()
        val ads = CombinedAdsHelperImpl({ true }, AdNetworkType.FAN, AdNetworkType.ADMOB, AdNetworkType.APPLOVIN)
        val index = ads.initAdView(root, false, listener)
        idle()
        assertTrue(root.bannerContainer.getChildAt(0) is FanAdView)
        assertEquals(emptyList<String>(), heard)
        ads.loadBanner(index)
        idle()
        assertTrue(root.bannerContainer.getChildAt(0) is AppLovinAdView)
        assertEquals(View.VISIBLE, root.bannerContainer.getChildAt(0).visibility)
        assertEquals(listOf("loaded"), heard)

        heard.clear()
        // When only failing networks are given, one no-argument "failed" is heard, and only after
        // the last of them.
        CombinedAdsHelperImpl({ true }, AdNetworkType.FAN, AdNetworkType.ADMOB).initAdView(adsRoot(), true, listener)
        idle()
        assertEquals(listOf("failed"), heard)
    }

    /**
     * When every network fails, the first line carries the overall code and each further line
     * names one network. They are compared as a set because the test does not rely on their order.
     */
    @Test
    fun interstitialFailsOnceEveryNetworkFailedAndShowsAFilledOne() {
        ids(AdmobIDs("", "bad", "", "", "", emptyList()), FanIDs("", "", "bad", "", ""))
        val failing = interstitials(AdNetworkType.ADMOB, AdNetworkType.FAN)
        val failure = heard.single().lines()
        assertEquals("failed 2002", failure[0])
        assertEquals(setOf("ADMOB (code: 1 - message: )", "FAN (code: 2001 - message: Invalid placement id: bad)"), failure.drop(1).toSet())

        heard.clear()
        ids(AdmobIDs("", "ca-app-pub-1/2", "", "", "", emptyList()), FanIDs("", "", "bad", "", ""))
        // FAN fails but ADMOB fills, so one "loaded" is heard. Showing the ad then adds "closed"
        // and, from the reload after closing, another "loaded".
        val ads = interstitials(AdNetworkType.FAN, AdNetworkType.ADMOB)
        assertEquals(listOf("loaded"), heard)
        assertTrue(ads.isInterstitialLoaded())
        ads.showInterstitial()
        idle()
        assertEquals(listOf("loaded", "closed", "loaded"), heard)
    }

    /**
     * The reward ad reports "reward" before "closed", then loads the next ad.
     */
    @Test
    fun rewardVideoLoadsShowsRewardsAndCloses() {
        ids(AdmobIDs("", "", "", "ca-app-pub-1/3", "", emptyList()))
        val ads = CombinedAdsHelperImpl({ true }, AdNetworkType.ADMOB)
        ads.setRewardVideoAdsListener(rewardListener)
        ads.initRewardAds(activity, true)
        idle()
        assertTrue(ads.isRewardVideoLoaded())
        ads.showRewardVideo(activity)
        idle()
        assertEquals(listOf("loaded", "reward", "closed", "loaded"), heard)
    }

    /**
     * AppLovin is listed first but the native views come from AdMob. 300 px is between what the
     * 220 and 360 layouts need, so SMART_BANNER takes native_ad_admob_220 while the fixed
     * BANNER_360 view stays empty. The style's red headline colour reaches the bound view.
     */
    @Test
    fun admobNativeAdTakesTheLayoutThatFitsInTheCallersStyle() {
        ids(AdmobIDs("", "", "", "", "ca-app-pub-1/4", emptyList()))
        val root = adsRoot(nativeHeightPx = 300)
        val ads = CombinedAdsHelperImpl({ true }, AdNetworkType.APPLOVIN, AdNetworkType.ADMOB)
        val style = NativeTemplateStyle.Builder().setHeadlineTextColorCode("#FF0000").build()
        ads.initNative(root, NativeAdType.SMART_BANNER, true, style)
        ads.initNative(root, NativeAdType.BANNER_360, true, style)
        idle()
        idle()
        val (smart, tooLarge) = (0..1).map { root.nativeContainer.getChildAt(it) as NativeAdsView }
        assertEquals(0, tooLarge.childCount)
        val adView = smart.getChildAt(0) as UnifiedNativeAdView
        assertEquals(100, adView.mediaView!!.layoutParams.height) // native_ad_admob_220
        val headline = adView.headlineView as TextView
        assertEquals("Placeholder ad", headline.text.toString())
        assertEquals(0xFFFF0000.toInt(), headline.currentTextColor)
        assertEquals("Install", (adView.callToActionView as Button).text.toString())
        assertEquals(View.GONE, adView.iconView!!.visibility)

        // Hiding and showing act on the NativeAdsView at that index, and its bound ad view is
        // still there after showNative.
        ads.hideNative(0)
        assertEquals(View.GONE, smart.visibility)
        ads.showNative(0)
        idle()
        assertEquals(View.VISIBLE, smart.visibility)
        assertTrue(smart.getChildAt(0) is UnifiedNativeAdView)
    }

    /**
     * The two FAN native IDs let all three native types bind. BANNER_80 gets an icon but no media
     * view, and BANNER_360 gets a media view.
     */
    @Test
    fun fanNativeBannerAndNativeAdAreBound() {
        ids(fan = FanIDs("1_3", "1_2", "", "", ""))
        val root = adsRoot()
        val ads = CombinedAdsHelperImpl({ true }, AdNetworkType.FAN, AdNetworkType.ADMOB)
        ads.initNative(root, NativeAdType.BANNER_80, true)
        ads.initNative(root, NativeAdType.BANNER_360, true)
        ads.initNative(root, NativeAdType.SMART_BANNER, true)
        idle()
        val (banner, native, smart) = (0..2).map { root.nativeContainer.getChildAt(it) as ViewGroup }
        assertNotNull(banner.findViewById(R.id.native_icon_view))
        assertNull(banner.findViewById(R.id.native_ad_media))
        assertNotNull(native.findViewById(R.id.native_ad_media))
        listOf(banner, native, smart).forEach {
            assertEquals("Placeholder ad", it.findViewById<TextView>(R.id.native_ad_title).text.toString())
            assertEquals("Install", it.findViewById<Button>(R.id.native_ad_call_to_action).text.toString())
        }
        // For FAN native ads, hideNative hides the whole native container, not only that ad's
        // view.
        ads.hideNative(1)
        assertEquals(View.GONE, root.nativeContainer.visibility)
    }

    /**
     * With only the native interstitial slot filled, showInterstitial opens an
     * AdmobNativeInterstitialAd dialog. Dismissing it reports "closed" and starts a reload.
     */
    @Test
    fun admobNativeInterstitialShowsItsDialogWhenNoStandardOneIsSet() {
        ids(AdmobIDs("", "", "ca-app-pub-1/5", "", "", emptyList()))
        val ads = interstitials(AdNetworkType.ADMOB)
        assertEquals(listOf("loaded"), heard)
        ads.showInterstitial()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AdmobNativeInterstitialAd && dialog.isShowing)
        assertEquals("Placeholder ad", dialog.findViewById<TextView>(R.id.ad_headline).text.toString())
        dialog.dismiss()
        idle()
        assertEquals(listOf("loaded", "closed", "loaded"), heard)
    }

    /**
     * In both cases one of AdMob's two interstitial kinds fails and the other fills. Each load
     * round, the one from init and the explicit loadInterstitial, reports a single "loaded" and
     * never "failed".
     */
    @Test
    fun admobLoadRoundReportsTheInterstitialStillLoadedWhenTheOtherKindFails() {
        listOf(AdmobIDs("", "bad", "ca-app-pub-1/5", "", "", emptyList()), AdmobIDs("", "ca-app-pub-1/2", "bad", "", "", emptyList())).forEach {
            heard.clear()
            ids(it)
            interstitials(AdNetworkType.ADMOB).loadInterstitial()
            idle()
            assertEquals(listOf("loaded", "loaded"), heard)
        }
    }

    /**
     * Showing twice proves that the ad loaded after the first close can be shown in turn: each
     * show adds "closed" and then "loaded".
     */
    @Test
    fun applovinInterstitialLetsGoOfTheShownAdAndLoadsANewOneOnClose() {
        val ads = interstitials(AdNetworkType.APPLOVIN)
        repeat(2) {
            ads.showInterstitial()
            idle()
        }
        assertEquals(listOf("loaded", "closed", "loaded", "closed", "loaded"), heard)
    }
}
