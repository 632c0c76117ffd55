/*
 * Exercises LullabyFragment inside a launched MainActivity: playing and switching songs, the
 * effect that follows the visible tab, picking a cover image, the timer kept per tab, and the
 * asset file behind each song. Private state is read by reflection through privateField:
 * mediaPlayer from the fragment's class chain and mPaused from KenBurnsView. Renaming either field
 * breaks these helpers.
 */
package com.cylelio.tosleep.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cylelio.tosleep.MainActivity
import com.cylelio.tosleep.R
import com.cylelio.tosleep.config.TabType
import com.cylelio.tosleep.helper.CoverHelperImpl
import com.cylelio.tosleep.helper.MediaShareUtils
import com.cylelio.tosleep.idle
import com.cylelio.tosleep.privateField
import com.cylelio.tosleep.startMainActivity
import com.cylelio.tosleep.tabs
import com.cylelio.tosleep.view.SongCustomView
import com.cylelio.tosleep.view.shownColor
import com.flaviofaria.kenburnsview.KenBurnsView
import com.google.android.material.bottomnavigation.BottomNavigationView
import mehdi.sakout.fancybuttons.FancyButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LullabyFragmentTest {
    /**
     * Null when no player was built.
     */
    private fun LullabyFragment.player() = privateField("mediaPlayer") as MediaPlayer?
    private fun LullabyFragment.title() = requireView().findViewById<TextView>(R.id.tv_song_title).text.toString()
    private fun LullabyFragment.pager() = requireView().findViewById<ViewPager>(R.id.song_pager)
    /**
     * One entry for each page the pager has built, true when that page's Ken Burns view is not
     * paused.
     */
    private fun LullabyFragment.effectsOn() = pager().let { pager ->
        (0 until pager.childCount).map { !(pager.getChildAt(it).findViewById<KenBurnsView>(R.id.imv_background).privateField("mPaused") as Boolean) }
    }

    private fun MainActivity.chooseTab(itemId: Int) {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = itemId
        idle()
    }

    @Test
    fun lullabyTabPlaysSwipesAndChoosesSongs() {
        val lullaby = startMainActivity().tabs()[0] as LullabyFragment
        assertEquals("Twinkle Twinkle Little Star", lullaby.title())
        // One page for each of the 19 lullaby titles.
        assertEquals(19, lullaby.pager().adapter!!.count)
        assertTrue(lullaby.pager().getChildAt(0) is SongCustomView)
        // The lullaby tab is created with the effect and is visible at start.
        assertTrue(lullaby.effectsOn().all { it })
        lullaby.requireView().findViewById<View>(R.id.imv_play).performClick()
        assertTrue(lullaby.player()!!.isPlaying)

        // Moving the pager calls onPageSelected, which plays the new song whatever the earlier
        // play state was.
        lullaby.pager().currentItem = 2
        idle()
        assertEquals("Brahm's Lullaby", lullaby.title())
        assertTrue(lullaby.player()!!.isPlaying)

        lullaby.requireView().findViewById<View>(R.id.imv_menu).performClick()
        val playlist = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Choose a lullaby", playlist.title)
        assertEquals(TabType.LULLABY.SONG_TITLE.toList(), playlist.items.map { it.toString() })
        // Item 18 is the last title; the pager follows the pick and the song plays.
        playlist.clickOnItem(18)
        idle()
        assertEquals("Silent Night", lullaby.title())
        assertEquals(18, lullaby.pager().currentItem)
        assertTrue(lullaby.player()!!.isPlaying)
    }

    @Test
    fun bedtimeTabPausesTheLullabyAndShowsItsSongsWithoutEffect() {
        val activity = startMainActivity()
        val (lullaby, bedtime) = activity.tabs().take(2).map { it as LullabyFragment }
        lullaby.requireView().findViewById<View>(R.id.imv_play).performClick()
        assertTrue(lullaby.player()!!.isPlaying)

        activity.chooseTab(R.id.bedtime_story)
        // Leaving the tab is expected to pause the lullaby player.
        assertFalse(lullaby.player()!!.isPlaying)
        assertEquals("The Elephant's Lullaby", bedtime.title())
        assertEquals(15, bedtime.pager().adapter!!.count)
        // The bedtime tab is built without the effect, and the now-hidden lullaby tab has its
        // effects paused.
        assertTrue(bedtime.effectsOn().none { it })
        assertTrue(lullaby.effectsOn().none { it })

        activity.chooseTab(R.id.lullaby_songs)
        // Returning resumes only the lullaby tab's effects.
        assertTrue(lullaby.effectsOn().all { it })
        assertTrue(bedtime.effectsOn().none { it })
    }

    @Test
    fun pickedPictureBecomesThePageCoverUntilItsFileIsDeleted() {
        val activity = startMainActivity()
        val lullaby = activity.tabs()[0] as LullabyFragment
        lullaby.pager().currentItem = 1
        idle()
        lullaby.requireView().findViewById<View>(R.id.btn_change_cover).performClick()
        // The picker intent is recorded by the shadow rather than launched.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)

        val picture = Uri.parse("content://media/external/images/media/7")
        // An 8 by 8 solid red PNG is registered as the content behind the picture URI.
        val png = ByteArrayOutputStream().also { out ->
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, out)
        }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(picture, png.inputStream())
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picture))
        idle()

        // The stored path for page 1 points into the cover folder, and the file holds exactly the
        // picked PNG bytes.
        val cover = File(CoverHelperImpl(activity).getBackgroundAtPosition(1, TabType.LULLABY))
        assertEquals(File(MediaShareUtils.getLullabyCoverFolderPath()), cover.parentFile)
        assertTrue(png.contentEquals(cover.readBytes()))
        // The page already on screen shows the new cover at once.
        val page = lullaby.pager().findViewWithTag<SongCustomView>(1)
        assertEquals(Color.RED, page.shownColor())

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // A page built later reads the stored path as well.
        val newPage = SongCustomView(TabType.LULLABY, 1, true, activity, CoverHelperImpl(activity))
        content.addView(newPage)
        assertEquals(Color.RED, newPage.shownColor())

        // With the file deleted, a new page falls back to the bundled cover colour for page 1.
        assertTrue(cover.delete())
        val bundled = SongCustomView(TabType.LULLABY, 1, true, activity, CoverHelperImpl(activity))
        content.addView(bundled)
        assertEquals(Color.parseColor("#00695C"), bundled.shownColor())
    }

    @Test
    fun timerChoiceIsKeptPerTab() {
        val lullaby = startMainActivity().tabs()[0] as LullabyFragment
        lullaby.requireView().findViewById<View>(R.id.btn_time_left).performClick()
        val timer = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Select timer", timer.title)
        timer.clickOnItem(2) // 30 minutes

        // A second launch reads the stored choices: only the lullaby tab shows 30 minutes, while
        // the other tabs keep the 10-minute default.
        val times = startMainActivity().tabs().map { it.requireView().findViewById<FancyButton>(R.id.btn_time_left).text.toString() }
        assertEquals(listOf("00:30:00", "00:10:00", "00:10:00"), times)
    }

    @Test
    fun everySongOpensFromTheAssets() {
        val assets = RuntimeEnvironment.getApplication().assets
        TabType.values().forEach { tab ->
            assertEquals(tab.SONG_TITLE.size, tab.SONG_FILE_NAME.size)
            // openFd throws for a missing asset, and also for a compressed one that cannot be
            // opened as a file descriptor.
            tab.SONG_FILE_NAME.forEach { assets.openFd(it).close() }
        }
    }
}
