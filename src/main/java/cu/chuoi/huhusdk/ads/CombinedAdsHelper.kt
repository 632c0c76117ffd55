/*
 * Marker interface that adds nothing to BaseAdsHelper.
 */
package cu.chuoi.huhusdk.ads

interface CombinedAdsHelper : BaseAdsHelper
