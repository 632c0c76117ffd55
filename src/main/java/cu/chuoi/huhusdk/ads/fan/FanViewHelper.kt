/*
 * Renders a loaded native or native-banner ad; implementations get the shared list of container
 * and ad pairs plus the index of the entry that finished loading.
 */
package cu.chuoi.huhusdk.ads.fan

import android.content.Context
import android.view.ViewGroup
import com.facebook.ads.NativeAdBase

interface FanViewHelper {
    fun onNativeAdLoaded(
        context: Context?,
        nativeAdList: List<Pair<ViewGroup?, NativeAdBase?>>,
        index: Int
    )

    fun onNativeBannerAdLoaded(
        context: Context?,
        nativeAdList: List<Pair<ViewGroup?, NativeAdBase?>>,
        index: Int
    )
}
