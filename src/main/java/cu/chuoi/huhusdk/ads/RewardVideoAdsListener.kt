/*
 * Callbacks that a reward video ad sends on load, reward, close and load failure.
 */
package cu.chuoi.huhusdk.ads

interface RewardVideoAdsListener {
    fun onAdLoaded()
    fun onReward()
    fun onAdClosed()
    fun onAdLoadFailed(code: Int = -1, message: String = "")
}
