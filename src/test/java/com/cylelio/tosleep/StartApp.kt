/*
 * Prints the launched main screen to standard output: the app name, then each bottom-navigation
 * tab with the selected one marked, then the view tree of each visible tab fragment.
 */
package com.cylelio.tosleep

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app under Robolectric (see the README) and prints what its main screen shows. Not a
 * test of its own: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = startMainActivity()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        println("== ${activity.getString(R.string.app_name)}")
        for (i in 0 until navigation.menu.size()) {
            val item = navigation.menu.getItem(i)
            println("tab: ${item.title}${if (item.itemId == navigation.selectedItemId) " (shown)" else ""}")
        }
        activity.tabs().filter { !it.isHidden }.forEach { print(it.requireView(), "") }
    }

    private fun print(view: View, indent: String) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.visibility != View.VISIBLE) return
        // Views without an id print an empty id; resource entry names leave out the package
        // prefix.
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        val text = (view as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("$indent${view.javaClass.simpleName} $id$text")
        if (view is ViewGroup) {
            // Each level of nesting adds two spaces of indent.
            for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }
    }
}
