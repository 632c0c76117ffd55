package cu.chuoi.huhusdk

import cu.chuoi.huhusdk.ads.admob.AdmobIDs
import cu.chuoi.huhusdk.ads.fan.FanIDs
import okhttp3.MediaType

/**
 * The SDK's settings, filled in by the calling app before it builds its ads helpers (they read the
 * ids when they are created).
 */
object HuhuSDK {
    var admobIDs: AdmobIDs? = null
    var fanIDs: FanIDs? = null

    /**
     * The cross-apps server's address, without a trailing slash.
     */
    var crossAppsServerUrl: String = "https://api.crossapps.example:3500"

    /**
     * The media type of the JSON bodies posted to the cross-apps server.
     */
    val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
}
