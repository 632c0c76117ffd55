/*
 * Combines several ad network helpers into one and ranks them by the order in which their types
 * were passed in. A banner slot starts on the first network and moves to the next one each time a
 * load fails. Interstitial and reward ads are loaded on every network, and each show uses the
 * first network that has an ad ready. A load failure reaches the caller only after every network
 * has reported one. Forwarded callbacks run on the main thread, and the banner, native and
 * interstitial calls that create, load or show ads return early when canShowAds is false.
 */
package cu.chuoi.huhusdk.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import cu.chuoi.huhusdk.ads.admob.AdmobHelper
import cu.chuoi.huhusdk.ads.applovin.ApplovinHelper
import cu.chuoi.huhusdk.ads.fan.FanHelper

/**
 * The same canShowAds function is handed to every network helper, so this class and the helpers
 * check the same condition.
 */
class CombinedAdsHelperImpl(
    private val canShowAds: () -> Boolean,
    vararg adNetworkTypes: AdNetworkType
) : CombinedAdsHelper {

    /**
     * Index 0 is the highest priority. Banner wrappers store positions in this list, so its order
     * must not change while banners are live.
     */
    internal val priorityQueue = mutableListOf<AdNetworkType>()
    internal var adHelperList = HashMap<AdNetworkType, BaseAdsHelper>()
    /**
     * The position of a wrapper in this list is the index returned by initAdView and later passed
     * to loadBanner and detachBanner. Entries are only appended, so returned indices keep pointing
     * at the same slot.
     */
    private val adViewWrappers = mutableListOf<AdViewWrapper>()
    /**
     * Holds one failure per network for the interstitial round now in progress. It is filled by
     * the forwarding listeners and emptied when a round is reported or a new load starts.
     */
    internal val interstitialWrapper = DataWrapper()
    internal val rewardWrapper = DataWrapper()
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Duplicate types are dropped and the first occurrence is kept, so (FAN, ADMOB, FAN) gives
        // the priority list [FAN, ADMOB].
        adNetworkTypes.distinct().forEach { adNetworkType ->
            priorityQueue.add(adNetworkType)

            adHelperList[adNetworkType] = when (adNetworkType) {
                AdNetworkType.ADMOB -> AdmobHelper(canShowAds)
                AdNetworkType.FAN -> FanHelper(canShowAds)
                else -> ApplovinHelper(canShowAds)
            }
        }
    }

    override fun onDestroy() {
        // Once both collections are cleared, every later call iterates an empty list and does
        // nothing; isInterstitialLoaded then returns false.
        adHelperList.values.forEach { it.onDestroy() }
        adHelperList.clear()
        priorityQueue.clear()
    }

    override fun initAdView(
        rootView: View,
        showAfterInit: Boolean,
        listener: BannerAdsListener?
    ): Int {
        // Returns null once the index runs past the last network, and that null ends the banner
        // fallback chain.
        fun helperAt(index: Int): BaseAdsHelper? {
            return priorityQueue.getOrNull(index)?.let {
                adHelperList[it]
            }
        }
        // Asks the helper at the wrapper's current priority to create its view. The listener it
        // passes recurses into this function on failure, so one slot walks down the priority list.
        fun showBanner(
            wrapper: AdViewWrapper,
            root: View,
            showAfter: Boolean,
            bannerListener: BannerAdsListener?
        ) {
            val adListener = object : BannerAdsListener {
                override fun onAdLoaded() {
                    runOnUIThread {
                        bannerListener?.onAdLoaded()
                    }
                }

                // Removes the failed network's view, advances to the next priority and retries
                // with showing forced on. With [ADMOB, FAN], an ADMOB failure moves the slot to
                // FAN; if FAN also fails, index 2 has no helper, and the caller's onAdLoadFailed
                // fires.
                override fun onAdLoadFailed() {
                    runOnUIThread {
                        helperAt(wrapper.priorityIndex)?.detachBanner(wrapper.specificAdViewIndex)
                        wrapper.priorityIndex += 1
                        showBanner(wrapper, root, true, bannerListener)
                    }
                }
            }

            // AD_VIEW_INDEX_NOT_FOUND means there is no helper at this priority, or the helper did
            // not create a view.
            val specificIndex = (helperAt(wrapper.priorityIndex))?.initAdView(
                root,
                showAfter,
                adListener
            ) ?: AD_VIEW_INDEX_NOT_FOUND

            // If a helper at any priority returns AD_VIEW_INDEX_NOT_FOUND, the caller is told the
            // load failed and no lower network is tried.
            if (specificIndex != AD_VIEW_INDEX_NOT_FOUND) {
                wrapper.specificAdViewIndex = specificIndex
            } else {
                bannerListener?.onAdLoadFailed()
            }
        }

        if (!canShowAds()) return AD_VIEW_INDEX_NOT_FOUND

        // The index is the list size taken before the wrapper is added, so the first banner gets 0
        // and the second gets 1.
        val index = adViewWrappers.size
        // Starts at the highest priority (0). The specific index stays AD_VIEW_INDEX_NOT_FOUND until
        // a helper creates a view.
        AdViewWrapper(0, AD_VIEW_INDEX_NOT_FOUND).let {
            adViewWrappers.add(it)
            showBanner(it, rootView, showAfterInit, listener)
        }
        return index
    }

    /**
     * @param index
     * @return BaseAdsHelper with both index as current priorityIndex (different type of BaseAdsHelper and for current AD)
     */
    private fun getBaseAdsHelper(index: Int): BaseAdsHelper? {
        // A missing wrapper becomes -1, which getOrNull turns into a null network, so this method
        // returns null.
        val wrapperIndex = adViewWrappers.getOrNull(index)?.priorityIndex ?: -1
        val adNetworkType = priorityQueue.getOrNull(wrapperIndex)
        return if (adNetworkType != null) {
            adHelperList[adNetworkType]
        } else {
            null
        }
    }

    /**
     * @param index
     * @return specificAdViewIndex of the AD at index, or AD_VIEW_INDEX_NOT_FOUND if there is none
     */
    private fun getSpecificAdViewIndex(index: Int): Int {
        return adViewWrappers.getOrNull(index)?.specificAdViewIndex ?: AD_VIEW_INDEX_NOT_FOUND
    }

    override fun loadBanner(index: Int) {
        if (!canShowAds()) return

        // Uses whichever network the slot has fallen back to, together with that network's own
        // view index.
        getBaseAdsHelper(index)?.loadBanner(getSpecificAdViewIndex(index))
    }

    override fun detachBanner(index: Int) {
        getBaseAdsHelper(index)?.detachBanner(getSpecificAdViewIndex(index))
    }

    override fun initNative(
        rootView: View,
        nativeAdType: NativeAdType,
        showAfterInit: Boolean,
        style: NativeTemplateStyle
    ) {
        if (!canShowAds()) return

        // Native ads use only the first network that is not APPLOVIN and have no fallback. If
        // APPLOVIN is the only network, nothing happens.
        priorityQueue.firstOrNull { adNetworkType -> adNetworkType != AdNetworkType.APPLOVIN }
            .let { adNetworkType ->
                if (adNetworkType != null) {
                    adHelperList[adNetworkType]?.initNative(
                        rootView,
                        nativeAdType,
                        showAfterInit,
                        style
                    )
                }
            }
    }

    override fun showNative(index: Int) {
        if (!canShowAds()) return

        priorityQueue.firstOrNull { adNetworkType -> adNetworkType != AdNetworkType.APPLOVIN }
            .let { adNetworkType ->
                if (adNetworkType != null) adHelperList[adNetworkType]?.showNative(index)
            }
    }

    /**
     * Chooses the network the same way as initNative and showNative, so the hide call goes to the
     * helper that created the view.
     */
    override fun hideNative(index: Int) {
        priorityQueue.firstOrNull { adNetworkType -> adNetworkType != AdNetworkType.APPLOVIN }
            .let { adNetworkType ->
                if (adNetworkType != null) adHelperList[adNetworkType]?.hideNative(index)
            }
    }

    override fun initInterstitial(
        context: Context,
        cacheAfterInit: Boolean,
        cacheNewWhenClose: Boolean
    ) {
        if (!canShowAds()) return

        priorityQueue.forEach { adNetworkType ->
            adHelperList[adNetworkType]?.initInterstitial(
                context,
                cacheAfterInit,
                cacheNewWhenClose
            )
        }
    }

    override fun showInterstitial() {
        if (!canShowAds()) return

        // Picks the highest-priority network that already has an ad loaded. If none has one,
        // nothing is shown, but the reload below still runs.
        val showNetworkType = priorityQueue.firstOrNull { adNetworkType ->
            adHelperList[adNetworkType]?.isInterstitialLoaded() == true
        }
        if (showNetworkType != null) {
            adHelperList[showNetworkType]?.showInterstitial()
        }

        // Load the other networks that are not loaded yet for later use
        priorityQueue.filter { adNetworkType ->
            adNetworkType != showNetworkType
                    && adHelperList[adNetworkType]?.isInterstitialLoaded() == false
        }.forEach { adNetworkType ->
            interstitialWrapper.failedMap.remove(adNetworkType)
            // Removing the stale failure first lets this network's next failure count again in the
            // all-failed check.
            adHelperList[adNetworkType]?.loadInterstitial()
        }
    }

    override fun loadInterstitial() {
        if (!canShowAds()) return

        // A fresh load across all networks starts a new failure round, so earlier failures must
        // not count toward it.
        interstitialWrapper.failedMap.clear()

        priorityQueue.forEach { adNetworkType ->
            adHelperList[adNetworkType]?.loadInterstitial()
        }
    }

    /**
     * True when any network has an interstitial ready.
     */
    override fun isInterstitialLoaded(): Boolean {
        return priorityQueue.firstOrNull { adNetworkType ->
            adHelperList[adNetworkType]?.isInterstitialLoaded() == true
        } != null
    }

    override fun setInterstitialListener(listener: InterstitialAdsListener?) {
        priorityQueue.forEach { adNetworkType ->
            if (listener == null) {
                adHelperList[adNetworkType]?.setInterstitialListener(null)
            } else {
                // One forwarding listener is made per network, so each one knows which network to
                // record a failure for.
                adHelperList[adNetworkType]?.setInterstitialListener(object :
                    InterstitialAdsListener {
                    override fun onAdLoaded() {
                        runOnUIThread {
                            listener.onAdLoaded()
                        }
                    }

                    override fun onAdClosed() {
                        runOnUIThread {
                            listener.onAdClosed()
                        }
                    }

                    override fun onAdLoadFailed(code: Int, message: String) {
                        runOnUIThread {
                            interstitialWrapper.failedMap[adNetworkType] = code to message

                            // Each network holds at most one map entry, so this fires only when
                            // every network has failed. With three networks, two failures stay
                            // silent and the third triggers a single callback.
                            if (interstitialWrapper.failedMap.keys.size == priorityQueue.size) {
                                interstitialWrapper.parseFailedCodeAndMessage()
                                    .let { (code, msg) ->
                                        listener.onAdLoadFailed(code, msg)
                                    }

                                // Clearing the map after reporting means the next round needs a
                                // full set of failures before it reports again.
                                interstitialWrapper.failedMap.clear()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Unlike the interstitial path, the reward-ad calls do not check canShowAds.
     */
    override fun initRewardAds(context: Context, cacheAfterInit: Boolean) {
        priorityQueue.forEach { adNetworkType ->
            adHelperList[adNetworkType]?.initRewardAds(context, cacheAfterInit)
        }
    }

    override fun showRewardVideo(activity: Activity) {
        val showNetworkType = priorityQueue.firstOrNull { adNetworkType ->
            adHelperList[adNetworkType]?.isRewardVideoLoaded() == true
        }
        if (showNetworkType != null) {
            adHelperList[showNetworkType]?.showRewardVideo(activity)
        }

        // Load the other networks that are not loaded yet for later use
        priorityQueue.filter { adNetworkType ->
            adNetworkType != showNetworkType
                    && adHelperList[adNetworkType]?.isRewardVideoLoaded() == false
        }.forEach { adNetworkType ->
            rewardWrapper.failedMap.remove(adNetworkType)
            // Reloads every network that is not ready, not only the one shown. Any network that
            // already has an ad is skipped.
            adHelperList[adNetworkType]?.loadRewardVideo(activity)
        }
    }

    override fun isRewardVideoLoaded(): Boolean {
        return priorityQueue.firstOrNull { adNetworkType ->
            adHelperList[adNetworkType]?.isRewardVideoLoaded() == true
        } != null
    }

    override fun loadRewardVideo(context: Context) {
        // Starts a new reward failure round, the same way loadInterstitial does.
        rewardWrapper.failedMap.clear()

        priorityQueue.forEach { adNetworkType ->
            adHelperList[adNetworkType]?.loadRewardVideo(context)
        }
    }

    override fun setRewardVideoAdsListener(listener: RewardVideoAdsListener?) {
        priorityQueue.forEach { adNetworkType ->
            if (listener == null) {
                adHelperList[adNetworkType]?.setRewardVideoAdsListener(null)
            } else {
                adHelperList[adNetworkType]?.setRewardVideoAdsListener(object :
                    RewardVideoAdsListener {
                    override fun onReward() {
                        runOnUIThread {
                            listener.onReward()
                        }
                    }

                    override fun onAdLoaded() {
                        runOnUIThread {
                            listener.onAdLoaded()
                        }
                    }

                    override fun onAdClosed() {
                        runOnUIThread {
                            listener.onAdClosed()
                        }
                    }

                    override fun onAdLoadFailed(code: Int, message: String) {
                        runOnUIThread {
                            // The failure rule here matches the interstitial listener: the caller
                            // hears one combined failure only after every network has failed.
                            rewardWrapper.failedMap[adNetworkType] = code to message

                            if (rewardWrapper.failedMap.keys.size == priorityQueue.size) {
                                rewardWrapper.parseFailedCodeAndMessage()
                                    .let { (code, msg) ->
                                        listener.onAdLoadFailed(code, msg)
                                    }

                                rewardWrapper.failedMap.clear()
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Code that is already on the main looper runs at once; anything else is posted to the main
     * handler and runs later.
     */
    internal fun runOnUIThread(runnable: () -> Unit) {
        if (isInUIThread()) {
            runnable()
        } else {
            mainHandler.post {
                runnable()
            }
        }
    }

    /**
     * Looper.myLooper() is null on a thread that has no looper, and that null never equals the
     * main looper.
     */
    private fun isInUIThread(): Boolean = Looper.myLooper() == mainHandler.looper
}
