/*
 * Internal constant -1, named for an ad view index not found.
 */
package cu.chuoi.huhusdk.ads

internal const val AD_VIEW_INDEX_NOT_FOUND = -1
