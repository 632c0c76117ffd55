/*
 * Contract for inflating a layout and binding a native ad into a container, in a given style.
 */
package cu.chuoi.huhusdk.ads.admob

import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.google.android.gms.ads.formats.UnifiedNativeAd

import cu.chuoi.huhusdk.ads.NativeTemplateStyle

interface AdmobViewHelper {
    fun onNativeAdsLoaded(container: ViewGroup, @LayoutRes layoutId: Int, unifiedNativeAd: UnifiedNativeAd, style: NativeTemplateStyle)
}
