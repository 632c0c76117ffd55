package com.cylelio.tosleep.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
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

open class BaseFragment : Fragment() {
    protected val MIN_TIME_BETWEEN_ADS_MS = 1000 * 60
    /**
     * Whether the tab's sound plays, or is to play once its player is ready.
     */
    protected var isPlaySound: Boolean = false
    /**
     * Starts 50 s in the past, so only 10 s of the first 60 s gap remain after creation.
     */
    protected var lastTimeShowAds: Long = System.currentTimeMillis() - MIN_TIME_BETWEEN_ADS_MS + 10 * 1000

    /**
     * First access needs the fragment attached, since requireContext throws otherwise.
     */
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

    protected fun convertTimeToText(time: Int) : String {
        if (time <= 0) {
            return "--:--:--"
        }

        // Example: 3,725,000 ms gives 1 h, 2 min, 5 s, shown as "01:02:05"; hours are not capped,
        // so 100 h or more shows three digits.
        val hour = time / 1000 / 60 / 60
        val minute = (time - hour * 1000 * 60 * 60) / 1000 / 60
        val second = (time - minute * 1000 * 60 - hour * 1000 * 60 * 60) / 1000
        return "${if (hour < 10) "0" else ""}$hour:${if (minute < 10) "0" else ""}$minute:${if (second < 10) "0$second" else "$second"}"
    }

    protected fun rateApp() {
        val uri = Uri.parse("market://details?id=" + context?.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            activity?.startActivity(goToMarket)
            Answers.getInstance().logRating(RatingEvent())
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                context, " Unable to find market app",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    protected fun unmuteSound() {
        // Must be called while attached; a null context makes this cast throw.
        val amanager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // ADJUST_MUTE and ADJUST_UNMUTE exist only from API 23.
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
        button.alpha = 0.5f
    }

    fun pauseFragment() {
        if (isPlaySound) {
            // Goes through the play button so the pause follows the same path as a user tap and
            // the icon updates.
            view?.findViewById<ImageView>(R.id.imv_play)?.performClick()
        }
    }

    fun onIapItemPurchased(productId: String) {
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
