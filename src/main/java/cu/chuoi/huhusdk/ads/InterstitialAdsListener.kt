/*
 * Interstitial callbacks; a load failure defaults to code -1.
 */
package cu.chuoi.huhusdk.ads

interface InterstitialAdsListener {
    fun onAdLoaded()

    fun onAdLoadFailed(code: Int = -1, message: String = "")
    fun onAdClosed()
}
