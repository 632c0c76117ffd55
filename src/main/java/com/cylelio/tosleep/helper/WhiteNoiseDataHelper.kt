package com.cylelio.tosleep.helper

interface WhiteNoiseDataHelper {

    fun getHeaderItem(position: Int): WhiteNoiseSound?

    fun getCount(): Int

    fun getCountForHeader(headerIndex: Int): Int

    fun getItemViewType(position: Int): Int

    fun getItem(headerIndex: Int, position: Int): WhiteNoiseSound?

    fun getHeaderIndex(position: Int): Int

    /**
     * Each triple holds the header index, the position within that header, and the sound.
     */
    fun getPlayListChooser(): List<Triple<Int, Int, WhiteNoiseSound>>
}
