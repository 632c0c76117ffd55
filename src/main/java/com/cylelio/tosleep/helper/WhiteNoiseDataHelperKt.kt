@file:JvmName("WhiteNoiseDataHelperKt")

package com.cylelio.tosleep.helper

/**
 * These are separate view type ids that getItemViewType returns for header rows and item rows.
 */
const val HEADER_VIEW_TYPE = 2212
const val ITEM_VIEW_TYPE = 1234
