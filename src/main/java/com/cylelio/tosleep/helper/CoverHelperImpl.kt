/*
 * Persists a cover image file path for each tab type and position in a private SharedPreferences
 * file. The getter and the setter build their keys with the same method, so a path saved for a
 * slot is read back for that same slot.
 */
package com.cylelio.tosleep.helper

import android.content.Context
import android.content.SharedPreferences

import com.cylelio.tosleep.config.TabType

class CoverHelperImpl(
    private val context: Context
) : CoverHelper {

    override fun getBackgroundAtPosition(position: Int, tabType: TabType): String {
        val key = getPrefKey(position, tabType)
        return when (tabType) {
            // A slot that was never saved returns the empty-string default.
            TabType.LULLABY, TabType.BED_TIME -> pref.getString(key, "")!!
        }
    }

    override fun setBackgroundAtPosition(position: Int, tabType: TabType, filePath: String) {
        val key = getPrefKey(position, tabType)
        pref.edit().putString(key, filePath).apply()
    }

    private val pref: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    private fun getPrefKey(position: Int, tabType: TabType): String {
        // Joins the fixed prefix, the tab type's string form and the position, so position 3 gives
        // a key ending in "_3".
        return "${PREF_COVER_KEY}_${tabType}_$position"
    }

    companion object {
        const val PREF_NAME = "lullaby.image.cover.pref"
        const val PREF_COVER_KEY = "lullaby.image.cover.pref"
    }
}
