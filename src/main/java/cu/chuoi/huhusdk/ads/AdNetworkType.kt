/*
 * Ad networks that failures can be keyed by in DataWrapper.
 */
package cu.chuoi.huhusdk.ads

enum class AdNetworkType {
    ADMOB, FAN, APPLOVIN
}
