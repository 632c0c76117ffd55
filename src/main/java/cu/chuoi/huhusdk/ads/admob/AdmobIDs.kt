/*
 * Holds one ad unit ID per ad format, plus test device IDs that are added to requests.
 */
package cu.chuoi.huhusdk.ads.admob

data class AdmobIDs(
    val bannerId: String,
    val interstitialId: String,
    val nativeInterstitialId: String,
    val rewardId: String,
    val nativeId: String,
    val testDevices: List<String>
)
