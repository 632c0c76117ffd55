/*
 * Holds the Audience Network placement IDs, one for each ad format FanHelper uses.
 */
package cu.chuoi.huhusdk.ads.fan

data class FanIDs(
    val nativeId: String,
    val nativeBannerId: String,
    val interstitialId: String,
    val bannerId: String,
    val rewardId: String,
)
