/*
 * Callback for a banner ad load that succeeds or fails.
 */
package cu.chuoi.huhusdk.ads

interface BannerAdsListener {
    fun onAdLoaded()
    fun onAdLoadFailed()
}
