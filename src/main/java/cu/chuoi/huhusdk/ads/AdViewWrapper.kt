/*
 * Mutable internal pair of priority index and ad view index.
 */
package cu.chuoi.huhusdk.ads

internal data class AdViewWrapper(var priorityIndex: Int, var specificAdViewIndex: Int)
