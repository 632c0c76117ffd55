/*
 * Base fragment for a sleep-sound tab that plays a looping asset and stops it when a countdown
 * runs out. A once-a-second runnable on the handler lowers timeLeft only while isPlaySound is set,
 * refreshes the time-left button, and at the end releases the player and resets the play icon
 * through updateUI. startTimer must run before showTimeChooser can save anything, since it loads
 * the SharedPreferences that the chooser writes the chosen duration to. The remaining helpers
 * handle rating, stream muting and the remove-ads purchase.
 */
package com.cylelio.tosleep.fragment

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cylelio.tosleep.R
import com.cylelio.tosleep.helper.IapHelper
import com.cylelio.tosleep.helper.IapHelperImpl
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.RatingEvent
import cu.chuoi.huhusdk.ads.AdNetworkType
import cu.chuoi.huhusdk.ads.CombinedAdsHelper
import cu.chuoi.huhusdk.ads.CombinedAdsHelperImpl
import mehdi.sakout.fancybuttons.FancyButton

open class BaseFragment : Fragment() {
    /**
     * One minute in milliseconds, 1000 * 60 = 60000.
     */
    protected val MIN_TIME_BETWEEN_ADS_MS = 1000 * 60
    /**
     * Whether the tab's sound plays, or is to play once its player is ready.
     */
    protected var isPlaySound: Boolean = false
    protected var mediaPlayer: MediaPlayer? = null

    /**
     * Both values are milliseconds: timeLeft is the live countdown, and mSaveTimeLeft is the
     * chosen duration that timeLeft is reset to when it runs out.
     */
    var timeLeft = 10 * 60 * 1000 // 10 minute default
    var mSaveTimeLeft = 10 * 60 * 1000 // 10 minute default

    var pref: SharedPreferences? = null

    /**
     * A prepared player of the asset at [path]; looping keeps it going until the timer or the user
     * stops it. The descriptor is closed only after prepare has returned.
     */
    protected fun loopingPlayer(path: String): MediaPlayer = requireContext().assets.openFd(path).let { afd ->
        MediaPlayer().apply {
            setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            isLooping = true
            prepare()
        }.also { afd.close() }
    }
    /**
     * Starts at now - 60000 + 10000, so the one-minute gap counts as elapsed ten seconds after the
     * fragment is created.
     */
    protected var lastTimeShowAds: Long = System.currentTimeMillis() - MIN_TIME_BETWEEN_ADS_MS + 10 * 1000

    protected val iapHelper: IapHelper by lazy {
        IapHelperImpl(requireContext())
    }
    protected val combinedAdsHelper: CombinedAdsHelper by lazy {
        CombinedAdsHelperImpl(
            {
                // The purchase is queried, but ads are never shown regardless of its result
                iapHelper.isItemPurchased("com.lullaby.remove_ads")
                false
            },
            AdNetworkType.ADMOB
        )
    }

    /**
     * Removing the callback stops the runnable from reposting itself and touching the view after
     * the fragment is gone.
     */
    override fun onDestroy() {
        mediaPlayer?.release()
        handler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    /**
     * Starts the countdown and restores the timer saved in the preferences named prefName.
     */
    protected fun startTimer(prefName: String) {
        handler.postDelayed(mRunnable, 1000)

        // If the context or the preferences are null, the 10-minute default below is used and
        // later choices are not persisted.
        pref = context?.getSharedPreferences(prefName, 0)
        mSaveTimeLeft = pref?.getInt("mSaveTimeLeft", 10*60*1000) ?: 10*60*1000

        timeLeft = mSaveTimeLeft
        view?.findViewById<FancyButton>(R.id.btn_time_left)?.text = convertTimeToText(timeLeft)
    }

    /**
     * Makes the player match isPlaySound; does nothing when no player exists yet.
     */
    protected fun doMediaAction() {
        mediaPlayer?.apply {
            if (isPlaySound) {
                if (!isPlaying) start()
            } else {
                if (isPlaying) pause()
            }
        }
    }

    protected open fun updateUI() {
        view?.findViewById<ImageView>(R.id.imv_play)?.setImageResource(if (isPlaySound) R.drawable.ic_pause else R.drawable.ic_play)
    }

    /**
     * onChosen runs after the chosen timer is saved.
     */
    protected fun showTimeChooser(onChosen: () -> Unit = {}) {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle("Select timer")
        // Milliseconds in the same order as timeName (ten entries each), e.g. 360 * 10 * 6000 =
        // 21,600,000 ms = 6 hours.
        val timeVal = intArrayOf(10 * 10 * 6000, 20 * 10 * 6000, 30 * 10 * 6000, 40 * 10 * 6000, 50 * 10 * 6000, 60 * 10 * 6000, 120 * 10 * 6000, 180 * 10 * 6000, 360 * 10 * 6000, 720 * 10 * 6000)
        val timeName = arrayOf("10 minutes", "20 minutes", "30 minutes", "40 minutes", "50 minutes", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours")

        builder.setItems(timeName, DialogInterface.OnClickListener { di, pos ->
            timeVal[pos].let {
                // Both values are overwritten, so picking a duration restarts the countdown from
                // the full length rather than keeping the time already used.
                mSaveTimeLeft = it
                pref?.edit()?.putInt("mSaveTimeLeft", mSaveTimeLeft)?.apply();
                timeLeft = mSaveTimeLeft

                onChosen()
            }
        })
        builder.create().show()
    }

    /**
     * A Handler with no looper argument binds to the looper of the thread that creates the
     * fragment, and mRunnable's view updates run there.
     */
    protected val handler = Handler()
    protected val mRunnable: Runnable = object : Runnable {
        override fun run() {
            if (isPlaySound) {
                timeLeft -= 1000
                // The check is below zero, not at zero: a 600000 ms timer reaches 0 after 600
                // ticks and shows "--:--:--", and the 601st tick goes to -1000 and triggers the
                // reset.
                if (timeLeft < 0) {
                    // timer ran out: reset it and stop the sound
                    timeLeft = mSaveTimeLeft
                    // The player is released and nulled here, so the next play tap rebuilds it
                    // rather than resuming.
                    mediaPlayer?.apply {
                        stop()
                        release()
                    }

                    mediaPlayer = null
                    isPlaySound = false
                    updateUI()
                }
            }

            view?.findViewById<FancyButton>(R.id.btn_time_left)?.let {
                it.text = convertTimeToText(timeLeft)
            }

            // Reposted on every tick, even while paused, so the label keeps refreshing and the
            // loop ends only in onDestroy.
            handler.postDelayed(this, 1000)
        }
    }

    protected fun convertTimeToText(time: Int) : String {
        if (time <= 0) {
            return "--:--:--"
        }

        // Example: 3,725,000 ms gives hour 1, minute 125000 / 60000 = 2, second 5000 / 1000 = 5,
        // which is "01:02:05".
        val hour = time / 1000 / 60 / 60
        val minute = (time - hour * 1000 * 60 * 60) / 1000 / 60
        val second = (time - minute * 1000 * 60 - hour * 1000 * 60 * 60) / 1000
        return "${if (hour < 10) "0" else ""}$hour:${if (minute < 10) "0" else ""}$minute:${if (second < 10) "0$second" else "$second"}"
    }

    protected fun rateApp() {
        // The market scheme opens the store app's page for this package; with no app to handle it,
        // startActivity throws ActivityNotFoundException.
        val uri = Uri.parse("market://details?id=" + context?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity?.startActivity(goToMarket)
            // Logged only when startActivity returned without throwing.
            Answers.getInstance().logRating(RatingEvent())
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context, " Unable to find market app",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    protected fun unmuteSound() {
        val amanager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // API 23 added ADJUST_UNMUTE; older releases fall back to the deprecated setStreamMute.
        if (Build.VERSION.SDK_INT >= 23) {
            amanager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0
            )
        } else {
            @Suppress("DEPRECATION")
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false)
        }
    }

    protected fun muteSound() {
        val amanager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Same version split as unmuteSound, with mute instead.
        if (Build.VERSION.SDK_INT >= 23) {
            amanager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0
            )
        } else {
            @Suppress("DEPRECATION")
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, true)
        }
    }

    protected fun disableButton(button: View) {
        button.isEnabled = false
        // Half opacity shows that the button is disabled.
        button.alpha = 0.5f
    }

    fun pauseFragment() {
        if (isPlaySound) {
            // Clicking the play button sends the pause through the same click listener as a user
            // tap, so state and UI stay in step; it does nothing when sound is already off.
            view?.findViewById<ImageView>(R.id.imv_play)?.performClick()
        }
    }

    fun onIapItemPurchased(productId: String) {
        // The purchase state is read from iapHelper rather than assumed from productId being
        // passed in.
        if (iapHelper.isItemPurchased(productId)) {
            //remove ads
            combinedAdsHelper.hideNative(0)
            //disable btn
            view?.findViewById<ImageView>(R.id.btn_remove_ads)?.let { btn ->
                disableButton(btn)
            }
        }
    }
}
