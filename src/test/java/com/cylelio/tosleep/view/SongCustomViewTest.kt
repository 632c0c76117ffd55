/*
 * Checks that a song page whose cover file does not exist falls back to a background bundled with
 * the app and picked by the song's index. The picture is judged by the colour of one pixel.
 */
package com.cylelio.tosleep.view

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import com.cylelio.tosleep.R
import com.cylelio.tosleep.config.TabType
import com.cylelio.tosleep.helper.CoverHelper
import com.cylelio.tosleep.waitFor
import com.flaviofaria.kenburnsview.KenBurnsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import androidx.appcompat.app.AppCompatActivity

/** The colour at the top left of the picture the page shows, once the picture has loaded. */
fun SongCustomView.shownColor(): Int {
    // Polls with waitFor because the drawable becomes a bitmap only once the picture has loaded,
    // so reading it at once could find nothing. color stays 0 until a bitmap is seen.
    val background = findViewById<KenBurnsView>(R.id.imv_background)
    var color = 0
    waitFor {
        val bitmap = (background.drawable as? BitmapDrawable)?.bitmap
        bitmap?.let { color = it.getPixel(1, 1) }
        bitmap != null
    }
    return color
}

@RunWith(RobolectricTestRunner::class)
class SongCustomViewTest {
    @Test
    fun withoutItsCoverFileAPageShowsTheBundledBackgroundOfItsIndex() {
        // A plain AppCompatActivity is enough to host the view, so the test needs no app activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Returns a path to a file that does not exist and discards writes, so the page always has
        // to take its fallback.
        val missingCover = object : CoverHelper {
            override fun getBackgroundAtPosition(position: Int, tabType: TabType) = "/no/such/cover.png"
            override fun setBackgroundAtPosition(position: Int, tabType: TabType, filePath: String) {}
        }
        // 8 backgrounds for 15 bedtime songs: song 9 shows the second, bg_song1
        val page = SongCustomView(TabType.BED_TIME, 9, false, activity, missingCover)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(page)
        assertEquals(Color.parseColor("#283593"), page.shownColor())
    }
}
