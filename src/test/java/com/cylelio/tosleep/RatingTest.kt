/*
 * Checks the rate button and the back key. The rate button opens the store page, or shows a toast
 * when no app can open it. The back key shows a rate dialog on every third press until the user
 * rates. Each backShowsRateDialog call starts a fresh activity, so the test relies on the press
 * count outliving any one activity.
 */
package com.cylelio.tosleep

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import com.crashlytics.android.answers.Answers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RatingTest {
    private val storePage = Uri.parse("market://details?id=com.cylelio.tosleep")

    @Test
    fun rateButtonOpensTheStoreOrSaysThereIsNone() {
        val activity = startMainActivity()
        // Earlier events are counted first, so only the events from this click are compared.
        val before = Answers.getInstance().events.size
        activity.tabs()[0].requireView().findViewById<View>(R.id.rate_app).performClick()
        assertEquals(storePage, shadowOf(activity).nextStartedActivity.data)
        assertEquals(listOf("Rating"), Answers.getInstance().events.drop(before).map { it.kind })

        // checkActivities(true) makes startActivity fail when nothing resolves the intent, and the
        // app has to turn that failure into the toast.
        shadowOf(activity.application).checkActivities(true)
        activity.tabs()[2].requireView().findViewById<View>(R.id.rate_app).performClick()
        assertEquals(" Unable to find market app", ShadowToast.getTextOfLatestToast())
    }

    /** Starts the app, presses back and tells whether the rate dialog showed instead of closing. */
    private fun backShowsRateDialog(): Pair<MainActivity, AlertDialog?> {
        val activity = startMainActivity()
        activity.onBackPressed()
        idle()
        return if (activity.isFinishing) activity to null else activity to ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun backKeyShowsTheRateDialogEveryThirdTimeUntilRated() {
        // The first two presses close the app. The third shows the dialog, and its negative button
        // closes the app without rating.
        repeat(2) { assertEquals(null, backShowsRateDialog().second) }
        val (later, laterDialog) = backShowsRateDialog()
        assertEquals("Rate this app", shadowOf(laterDialog!!).title)
        laterDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(later.isFinishing)

        // The count starts over after the dialog is answered, so the next dialog again comes on
        // the third press.
        repeat(2) { assertEquals(null, backShowsRateDialog().second) }
        val (rating, ratingDialog) = backShowsRateDialog()
        assertEquals("★★★★★", ratingDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        ratingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val store = shadowOf(rating).nextStartedActivity
        assertEquals(storePage, store.data)
        assertEquals("com.android.vending", store.`package`)
        // Rating opens the store app by package name and leaves the activity open.
        assertFalse(rating.isFinishing)

        // Once the user has rated, later presses never show the dialog again.
        repeat(4) { assertEquals(null, backShowsRateDialog().second) }
    }
}
