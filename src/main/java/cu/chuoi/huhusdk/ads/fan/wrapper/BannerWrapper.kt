/*
 * Holds a banner view, its container and load flags; onDestroy detaches the listener before
 * destroying the view, then drops both references.
 */
package cu.chuoi.huhusdk.ads.fan.wrapper

import android.view.ViewGroup
import com.facebook.ads.AdView

data class BannerWrapper(
    var adView: AdView? = null,
    var adContainer: ViewGroup? = null,
    var isLoaded: Boolean = false,
    var isLoading: Boolean = false
) {

    fun onDestroy() {
        adView?.setAdListener(null)
        adView?.destroy()
        adView = null
        adContainer = null
    }

}
