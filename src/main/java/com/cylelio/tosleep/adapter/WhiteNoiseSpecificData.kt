/*
 * Bundles what one grid cell needs to bind: the playing item's header and position pair, its own
 * header index, the data source and the click listener.
 */
package com.cylelio.tosleep.adapter

import com.cylelio.tosleep.helper.WhiteNoiseDataHelper

data class WhiteNoiseSpecificData(val currentMediaIndex: Pair<Int, Int>,
                                  val headerIndex: Int,
                                  val whiteNoiseDataHelper: WhiteNoiseDataHelper,
                                  val listener: OnWhiteNoiseItemClickListener?)
