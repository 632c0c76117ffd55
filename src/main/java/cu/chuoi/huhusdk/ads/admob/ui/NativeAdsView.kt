package cu.chuoi.huhusdk.ads.admob.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import cu.chuoi.huhusdk.ads.NativeAdType
import cu.chuoi.huhusdk.ads.NativeTemplateStyle
import cu.chuoi.huhusdk.ads.admob.AdmobViewHelperImpl

import java.lang.ref.WeakReference

/**
 * Native Ads UI Element bind to support access through XML
 * Use XML instead for more comfortable dev experience
 * Container used to serve disclose text, title, desc, action button text,... quality
 * If used via code, called #loadAds to automatic add this view tree to the UI System
 */
class NativeAdsView : FrameLayout {
    /**
     * Read when the loader is built, so it has to be set before loadAds is called.
     */
    var adUnitId: String = ""
    /**
     * Together with maxHeight this picks the layout; if no layout fits, loadAds requests nothing.
     */
    var adType: NativeAdType = NativeAdType.SMART_BANNER
    var adStyle: NativeTemplateStyle = NativeTemplateStyle.DEFAULT
    private val admobViewHelper = AdmobViewHelperImpl()
    // Cached max height of current View tree, -1 until the first measure
    private var maxHeight = -1
    // Cached params of a load requested before the first measure
    private var postponesLoadAdsToOnMeasured: PostponesLoadAdToOnMeasure? = null
    // Held so it can be destroyed before a new one replaces it
    private var unifiedNativeAd: UnifiedNativeAd? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Auto scale and reload ads by max height is available
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = MeasureSpec.getSize(
            heightMeasureSpec
        )
        // For example, AT_MOST or EXACTLY 300 gives maxHeight 300, while UNSPECIFIED gives
        // Int.MAX_VALUE.
        val mode = MeasureSpec.getMode(
            heightMeasureSpec
        )
        // Unspecified has no limit, exactly and at most use the given size
        maxHeight = if (mode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else size
        // Loading postponed
        if (postponesLoadAdsToOnMeasured != null) {
            // maxHeight is already set at this point, so loadAds runs now and clears the postponed
            // request; later measures do not load again.
            loadAds(postponesLoadAdsToOnMeasured!!.adRequest)
        }
    }

    /**
     * Call when Activity or Fragment destroying to avoid memory leak
     * #unifiedNativeAd can be null (not be created)
     */
    fun destroyAd() {
        // This leaves the field set; loadAds(nativeAd) replaces it right after calling this.
        unifiedNativeAd?.destroy()
    }

    /**
     * Just Same as [cu.chuoi.huhusdk.ads.admob.ui.NativeAdsView#loadAds]
     * The different in [AdRequest]
     */
    fun loadAds(adRequest: AdRequest) {
        // Cleared first so a postponed request is replayed at most once, and a later explicit call
        // replaces it.
        postponesLoadAdsToOnMeasured = null
        // As you know, whole view tree construct with Backward, Measured then Layout
        // Load ads may run before Measured, use max height int as checker
        if (maxHeight == -1) {
            // Store for use when onMeasure be called, only call once
            postponesLoadAdsToOnMeasured = PostponesLoadAdToOnMeasure(adRequest)
            // Only the latest request made before the first measure is kept.
            return
        }
        // Pick xml layout
        val nativeLayoutId =
            NativeAdType.selectNativeLayoutId(context, adType, maxHeight) ?: return
        // The application context keeps the loader from holding the Activity; with a null context
        // nothing is loaded.
        context?.applicationContext?.let { app ->
            // The listener holds this view weakly, so a pending load cannot keep the view alive.
            val adLoader = AdLoader.Builder(app, adUnitId)
                .forUnifiedNativeAd(AdLoadedListener(this))
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .setVideoOptions(
                            VideoOptions.Builder()
                                .setStartMuted(true)
                                .build()
                        )
                        .build()
                )
                .build()
            adLoader.loadAd(adRequest)
        }
    }

    /**
     * Load ads with #UnifiedNativeAd
     * Declare State and Params for view processor can define
     */
    fun loadAds(nativeAd: UnifiedNativeAd) {
        // Destroy first, with the views that show it
        destroyAd()
        removeAllViews()
        // Cache new
        unifiedNativeAd = nativeAd
        // Select view id
        val layoutId = NativeAdType.selectNativeLayoutId(context, adType, maxHeight) ?: return
        // onNativeAdsLoaded
        admobViewHelper.onNativeAdsLoaded(this, layoutId, nativeAd, adStyle)
    }

    /**
     * Make strong-ref not longer than life-cycle of View instance already create
     * Avoid memory leak when the ad loader keeps holding the listener
     */
    private class AdLoadedListener(nativeAdsView: NativeAdsView) :
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
        private val wNativeAdsView: WeakReference<NativeAdsView> = WeakReference(nativeAdsView)
        override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
            val nativeAdsView = wNativeAdsView.get()
            // If the view is already collected, the loaded ad is dropped here.
            nativeAdsView?.context ?: return
            nativeAd ?: return
            nativeAdsView.loadAds(nativeAd)
        }
    }

    /**
     * Add params for View#onMeasured
     */
    data class PostponesLoadAdToOnMeasure(val adRequest: AdRequest)
}
