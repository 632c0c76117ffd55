package com.cylelio.tosleep.adapter

/**
 * Told of a tap on the sound at position within the header at headerIndex.
 */
interface OnWhiteNoiseItemClickListener {
    fun onItemClickListener(headerIndex: Int, position: Int)
}
