/*
 * Drives MainActivity under Robolectric through its bottom navigation and checks which of the
 * three tab fragments are hidden.
 */
package com.cylelio.tosleep

import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheLullabyTabAndShowsOnlyTheChosenTab() {
        val activity = startMainActivity()
        val navigation = activity.findViewById<BottomNavigationView>(R.id.navigation)
        assertEquals(listOf("Lullaby", "Bedtime Story", "White Noise"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        assertEquals(R.id.lullaby_songs, navigation.selectedItemId)
        // tabs() returns the fragments in the order they were added (lullaby, bedtime, white
        // noise), so at start only the first is visible.
        assertEquals(listOf(false, true, true), activity.tabs().map { it.isHidden })

        navigation.selectedItemId = R.id.white_noise
        idle()
        assertEquals(listOf(true, true, false), activity.tabs().map { it.isHidden })
    }

    @Test
    fun aRecreatedActivityKeepsItsThreeTabsAndTheChosenOne() {
        val controller = launchMainActivity()
        controller.get().findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.white_noise
        idle()
        // recreate destroys and rebuilds the activity. The chosen tab and each fragment's hidden
        // state are expected to be restored, not reset to the lullaby tab.
        val activity = controller.recreate().get()
        idle()
        assertEquals(listOf(true, true, false), activity.tabs().map { it.isHidden })
        assertEquals(R.id.white_noise, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
    }
}
