/*
 * Drives the white-noise tab of MainActivity under Robolectric, checking its grouped sound list,
 * its three ways to start or stop a sound, and the sleep timer. Each test opens the tab through
 * the bottom navigation and then judges playback by three signals that must agree: the fragment's
 * private mediaPlayer read through player(), the isSelected flag of the grid cells, and the
 * resource the play button's drawable was created from. Sounds are addressed as (header, position
 * within header), both in the adapter's currentMediaIndex and in the cells of each header's nested
 * grid.
 */
package com.cylelio.tosleep.fragment

import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylelio.tosleep.MainActivity
import com.cylelio.tosleep.R
import com.cylelio.tosleep.adapter.WhiteNoiseAdapter
import com.cylelio.tosleep.idle
import com.cylelio.tosleep.privateField
import com.cylelio.tosleep.startMainActivity
import com.cylelio.tosleep.tabs
import com.google.android.material.bottomnavigation.BottomNavigationView
import mehdi.sakout.fancybuttons.FancyButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

/**
 * The tall screen qualifier matters because soundGrids only sees children the RecyclerView has
 * laid out, so rows below the screen's bottom would be missing from its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class WhiteNoiseFragmentTest {
    /**
     * Selecting the menu item switches the tab, and idle() runs the posted main-looper work so the
     * fragment's view exists before it is read. The default argument starts a new activity, so a
     * call without an argument acts as a fresh app start that reads back saved settings.
     */
    private fun openWhiteNoiseTab(activity: MainActivity = startMainActivity()): WhiteNoiseFragment {
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.white_noise
        idle()
        return activity.tabs()[2] as WhiteNoiseFragment
    }

    /**
     * Reads the private field reflectively; it is null when no player is held, as after the timer
     * runs out in the second test.
     */
    private fun WhiteNoiseFragment.player() = privateField("mediaPlayer") as MediaPlayer?

    /** The sound views of each header's grid, in order. */
    private fun soundGrids(list: RecyclerView): List<ViewGroup> =
        (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<RecyclerView>()

    /**
     * Trace: cell 1 of grid 0 is Forest, so currentMediaIndex becomes (0, 1). The chooser lists
     * all 22 sounds flat, and NATURE's 8 sounds take items 0 to 7, so item 8 is the first
     * TRANSPORT sound, (1, 0).
     */
    @Test
    fun listsTheSoundsAndPlaysPausesAndChoosesThem() {
        val fragment = openWhiteNoiseTab()
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.white_noise_list)
        // Rows alternate between a header TextView and a RecyclerView grid, so casting with as?
        // keeps only the header texts in their order.
        val headers = (0 until list.childCount).mapNotNull { (list.getChildAt(it) as? TextView)?.text?.toString() }
        assertEquals(listOf("NATURE", "TRANSPORT", "HOUSEHOLD", "WHITE NOISE"), headers)
        // 8 + 3 + 8 + 3 = 22, the same count the chooser dialog lists later.
        assertEquals(listOf(8, 3, 8, 3), soundGrids(list).map { it.childCount })

        // Forest: the second sound of NATURE
        soundGrids(list)[0].getChildAt(1).performClick()
        idle()
        assertEquals(Pair(0, 1), (list.adapter as WhiteNoiseAdapter).currentMediaIndex)
        assertTrue(fragment.player()!!.isPlaying)
        assertEquals(listOf(false, true), (0..1).map { soundGrids(list)[0].getChildAt(it).isSelected })
        val playButton = view.findViewById<ImageView>(R.id.imv_play)
        assertEquals(R.drawable.ic_pause, shadowOf(playButton.drawable).createdFromResId)

        // Clicking the cell that is already playing pauses it instead of restarting it, and the
        // button goes back to ic_play.
        soundGrids(list)[0].getChildAt(1).performClick()
        assertFalse(fragment.player()!!.isPlaying)
        assertEquals(R.drawable.ic_play, shadowOf(playButton.drawable).createdFromResId)

        // The play button toggles the same player and leaves the cell selection as it was.
        playButton.performClick()
        assertTrue(fragment.player()!!.isPlaying)
        playButton.performClick()
        assertFalse(fragment.player()!!.isPlaying)

        view.findViewById<View>(R.id.imv_menu).performClick()
        val chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Choose White Noise", chooser.title)
        assertEquals(22, chooser.items.size)
        assertEquals("Car", chooser.items[8])
        // Choosing from the dialog moves both playback and selection: the TRANSPORT cell becomes
        // selected and Forest is cleared.
        chooser.clickOnItem(8)
        idle()
        assertEquals(Pair(1, 0), (list.adapter as WhiteNoiseAdapter).currentMediaIndex)
        assertTrue(fragment.player()!!.isPlaying)
        assertTrue(soundGrids(list)[1].getChildAt(0).isSelected)
        assertFalse(soundGrids(list)[0].getChildAt(1).isSelected)
    }

    /**
     * The label starts at ten minutes, and timer item 1 stands for 20 minutes, per the inline
     * comment. The choice must survive a new activity start.
     */
    @Test
    fun timerChoiceIsRestoredAndItsRunOutStopsTheSound() {
        val activity = startMainActivity()
        val fragment = openWhiteNoiseTab(activity)
        val timeLeft = fragment.requireView().findViewById<FancyButton>(R.id.btn_time_left)
        assertEquals("00:10:00", timeLeft.text.toString())
        timeLeft.performClick()
        val timer = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Select timer", timer.title)
        timer.clickOnItem(1) // 20 minutes

        // the next start restores the choice
        val restored = openWhiteNoiseTab()
        val restoredTimeLeft = restored.requireView().findViewById<FancyButton>(R.id.btn_time_left)
        assertEquals("00:20:00", restoredTimeLeft.text.toString())

        restored.requireView().findViewById<View>(R.id.imv_play).performClick()
        assertTrue(restored.player()!!.isPlaying)
        // idleFor advances the main looper's clock, so one simulated minute runs the countdown
        // from 20:00 to 19:00 without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("00:19:00", restoredTimeLeft.text.toString())
        // Twenty more minutes pass the 19 that remain, so the timer runs out: the player is
        // released to null, the label resets to the chosen 20:00, and the button shows play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20))
        assertNull(restored.player())
        assertEquals("00:20:00", restoredTimeLeft.text.toString())
        assertEquals(R.drawable.ic_play, shadowOf(restored.requireView().findViewById<ImageView>(R.id.imv_play).drawable).createdFromResId)
    }
}
