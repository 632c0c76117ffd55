/*
 * Reads and saves a cover image file path for each tab type and list position.
 */
package com.cylelio.tosleep.helper

import com.cylelio.tosleep.config.TabType

interface CoverHelper {

    fun getBackgroundAtPosition(position: Int, tabType: TabType): String

    fun setBackgroundAtPosition(position: Int, tabType: TabType, filePath: String)
}
