/*
 * Holds one banner AdView with its container and load flags; onDestroy detaches the listener,
 * destroys the view and drops both references.
 */
package cu.chuoi.huhusdk.ads.admob.wrapper

import android.view.ViewGroup

import com.google.android.gms.ads.AdView

data class BannerWrapper(var adView: AdView? = null,
                         var adContainer: ViewGroup? = null,
                         var isLoaded: Boolean = false,
                         var isLoading: Boolean = false) {
    fun onDestroy() {
        adView?.adListener = null
        adView?.destroy()
        adView = null
        adContainer = null
    }
}
