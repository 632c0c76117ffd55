/*
 * Declares the queries for a sectioned sound list: section headers, per-section items and counts,
 * row view types, and a flat list of every sound with its indices.
 */
package com.cylelio.tosleep.helper

const val HEADER_VIEW_TYPE = 2212
const val ITEM_VIEW_TYPE = 1234

interface WhiteNoiseDataHelper {

    fun getHeaderItem(position: Int): WhiteNoiseSound?

    fun getCount(): Int

    fun getCountForHeader(headerIndex: Int): Int

    fun getItemViewType(position: Int): Int

    fun getItem(headerIndex: Int, position: Int): WhiteNoiseSound?

    fun getHeaderIndex(position: Int): Int

    fun getPlayListChooser(): List<Triple<Int, Int, WhiteNoiseSound>>
}
