/*
 * Native ad sizes, each with the minimum height in dp its layout needs. The companion picks the
 * layout that fits a given pixel height.
 */
package cu.chuoi.huhusdk.ads

import android.content.Context
import cu.chuoi.huhusdk.R
import cu.chuoi.huhusdk.ultils.MetricUtils

enum class NativeAdType (internal val minDisplayHeightDp: Float, private val layoutId: Int) {
    BANNER_80(70f, R.layout.native_ad_admob_80),
    BANNER_220(220f, R.layout.native_ad_admob_220),
    BANNER_360(360f, R.layout.native_ad_admob_360),

    SMART_BANNER(-1f, -1);

    companion object {
        /**
         * @param nativeAdType: proposed banner type
         * @param visibleHeightPx: height of banner
         * @return layout id fitting the target height, or null if none fits
         */
        fun selectNativeLayoutId(context: Context?, nativeAdType: NativeAdType, visibleHeightPx: Int): Int? {
            if (context == null) return null
            return when (nativeAdType) {
                // A fixed size is returned only if it fits; otherwise the result is null, with no
                // fallback to a smaller size.
                BANNER_80, BANNER_220, BANNER_360 -> nativeAdType.takeIf {
                    visibleHeightPx >= MetricUtils.dpToPx(it.minDisplayHeightDp, context)
                }?.layoutId
                else -> values()
                    .filter { it != SMART_BANNER }
                    .sortedByDescending { it.minDisplayHeightDp }
                    .firstOrNull { visibleHeightPx >= MetricUtils.dpToPx(it.minDisplayHeightDp, context) }
                    ?.layoutId
            }
        }
    }
}
