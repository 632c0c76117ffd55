/*
 * Plays a looping white-noise sound picked from a sectioned list, from a dialog, or with the play
 * button. The adapter's `currentMediaIndex` pair (header, position) holds the current selection.
 * `initWhiteNoise` writes that pair, looks up the sound through the shared data helper and swaps
 * in a new looping player. Each path that picks a sound sets `isPlaySound` first, then calls
 * `initWhiteNoise`, `doMediaAction` and `updateUI` in that order. `clickNumber` counts picks
 * across all these paths.
 */
package com.cylelio.tosleep.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylelio.tosleep.MainActivity
import com.cylelio.tosleep.R
import com.cylelio.tosleep.adapter.OnWhiteNoiseItemClickListener
import com.cylelio.tosleep.adapter.WhiteNoiseAdapter
import com.cylelio.tosleep.helper.WhiteNoiseDataHelperImpl
import com.cylelio.tosleep.helper.WhiteNoiseSound
import cu.chuoi.huhusdk.ads.InterstitialAdsListener
import mehdi.sakout.fancybuttons.FancyButton
import java.io.IOException

class WhiteNoiseFragment : BaseFragment(), OnWhiteNoiseItemClickListener, View.OnClickListener {
    /**
     * The adapter and the sound lookups use this one helper, so an index pair taken from the
     * adapter resolves against the same data.
     */
    private val whiteNoiseDataHelper: WhiteNoiseDataHelperImpl = WhiteNoiseDataHelperImpl()
    /**
     * Built lazily on first use in `onViewCreated`. The selection starts at header 0, position 0,
     * and this fragment receives the item taps.
     */
    private val adapter by lazy { WhiteNoiseAdapter(whiteNoiseDataHelper, Pair(0,0), this) }

    /**
     * Incremented by list taps, dialog picks and the timer chooser. The modulo check fires on
     * every third increment, for example at 3 and 6.
     */
    var clickNumber = 0;

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_white_noise, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val white_noise_list = view.findViewById<RecyclerView>(R.id.white_noise_list)
        val imv_play = view.findViewById<ImageView>(R.id.imv_play)
        val imv_menu = view.findViewById<View>(R.id.imv_menu)
        val btn_time_left = view.findViewById<FancyButton>(R.id.btn_time_left)
        val btn_remove_ads = view.findViewById<ImageView>(R.id.btn_remove_ads)
        val rate_app = view.findViewById<View>(R.id.rate_app)
        val rootAdsView1 = view.findViewById<View>(R.id.rootAdsView1)
        white_noise_list.layoutManager = LinearLayoutManager(context)
        white_noise_list.adapter = adapter
        imv_play.setOnClickListener(this)
        imv_menu.setOnClickListener(this)
        btn_time_left.setOnClickListener(this)
        btn_remove_ads.setOnClickListener(this)
        rate_app.setOnClickListener(this)

        // Prepares a player for the stored selection, which is (0,0) on first creation. It does
        // not change `isPlaySound`.
        initWhiteNoise(adapter.currentMediaIndex)

        // Hands this fragment's preference key to the inherited timer.
        startTimer(WHITE_NOISE_PREF_NAME)

        iapHelper.isItemPurchased("com.lullaby.remove_ads")
        // the purchase result is ignored; ads are never set up
        if (false) {
            combinedAdsHelper.initAdView(rootAdsView1, true)
            context?.let { context ->
                combinedAdsHelper.initInterstitial(context, true, true)
                combinedAdsHelper.setInterstitialListener(object : InterstitialAdsListener {
                    override fun onAdClosed() {
                        unmuteSound()
                    }

                    override fun onAdLoadFailed(errorCode: Int, errorMsg: String) {}
                    override fun onAdLoaded() {}
                })
            }
        } else {
            disableButton(btn_remove_ads)
        }
    }

    override fun onItemClickListener(headerIndex: Int, position: Int) {
        // Tapping the item that is already selected toggles playback; tapping any other item
        // always plays. Example: with (1,2) selected and playing, tapping (1,2) gives false, and
        // tapping (0,3) gives true.
        isPlaySound = if (adapter.currentMediaIndex.first == headerIndex && adapter.currentMediaIndex.second == position) {
            !isPlaySound
        } else {
            true
        }
        // The player must be rebuilt before `doMediaAction`, so that the action applies to the
        // newly chosen sound.
        initWhiteNoise(Pair(headerIndex, position))
        doMediaAction()
        updateUI()
        clickNumber++;

        if (clickNumber % 3 == 0) {
            iapHelper.isItemPurchased("com.lullaby.remove_ads")
            if (false) {
                if (combinedAdsHelper.isInterstitialLoaded()) {
                    muteSound()
                    combinedAdsHelper.showInterstitial()
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.imv_play -> {
                // With no player, for example after a failed init, the first tap only builds one
                // for the current selection and leaves playback off.
                if (mediaPlayer != null) {
                    isPlaySound = !isPlaySound
                    doMediaAction()
                } else {
                    initWhiteNoise(adapter.currentMediaIndex)
                    isPlaySound = false
                }

                updateUI()
            }
            R.id.imv_menu -> {
                showPlayListChooser()
            }
            R.id.btn_time_left -> {
                // The block given to the chooser also counts toward `clickNumber`.
                showTimeChooser {
                    clickNumber++;

                    if (clickNumber % 3 == 0) {
                        iapHelper.isItemPurchased("com.lullaby.remove_ads")
                        if (false) {
                            if (combinedAdsHelper.isInterstitialLoaded()) {
                                muteSound()
                                combinedAdsHelper.showInterstitial()
                            }
                        }
                    }
                }
            }
            // The `as` cast throws `ClassCastException` if the host activity is not a
            // `MainActivity`.
            R.id.btn_remove_ads -> {
                (activity as MainActivity).purchase("com.lullaby.remove_ads")
            }
            R.id.rate_app -> {
                rateApp()
            }
        }
    }

    /**
     * The result is nullable; when it is null, `initWhiteNoise` keeps the existing player.
     */
    private fun getCurrentWhiteNoiseSound(): WhiteNoiseSound? = whiteNoiseDataHelper.getItem(adapter.currentMediaIndex.first, adapter.currentMediaIndex.second)

    /**
     * The selection is stored before the player is built, so the list shows the new pick even if
     * building fails. Failures are only printed, and callers go on to `doMediaAction`.
     */
    private fun initWhiteNoise(mediaIndex: Pair<Int, Int>) {
        try {
            adapter.currentMediaIndex = mediaIndex
            getCurrentWhiteNoiseSound()?.let {
                // The old player is stopped and released before it is replaced, so only one sound
                // plays and its native resources are freed.
                stopAndReleaseMediaPlayer()
                mediaPlayer = loopingPlayer(it.soundAbsPath).apply {
                    setOnCompletionListener {
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * This stops the player only while it is playing, then always releases it. The field is not
     * cleared here, because `initWhiteNoise` reassigns it right afterwards.
     */
    private fun stopAndReleaseMediaPlayer() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
    }

    override fun updateUI() {
        super.updateUI()
        // Redraws every row so that the selected and playing state is shown.
        adapter.notifyDataSetChanged()
    }

    private fun showPlayListChooser() {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle("Choose White Noise")
        // The names come from the third element of each chooser entry. Array index equals list
        // index, so `pos` maps back to the same entry.
        val playNames: Array<CharSequence> = this.whiteNoiseDataHelper.getPlayListChooser().map { (_, _, sound) -> sound.soundName }.toTypedArray()
        // The list is re-read on click and its first two elements are destructured. This relies on
        // it keeping the order it had when the names were built.
        builder.setItems(playNames, DialogInterface.OnClickListener { di, pos ->
            val (headerIndex, position) = this.whiteNoiseDataHelper.getPlayListChooser()[pos]

            // Unlike a list tap, a dialog pick never toggles; it always starts playback.
            isPlaySound = true
            initWhiteNoise(Pair(headerIndex, position))
            doMediaAction()
            updateUI()

            clickNumber++;

            if (clickNumber % 3 == 0) {
                iapHelper.isItemPurchased("com.lullaby.remove_ads")
                if (false) {
                    if (combinedAdsHelper.isInterstitialLoaded()) {
                        muteSound()
                        combinedAdsHelper.showInterstitial()
                    }
                }
            }
        })
        builder.create().show()
    }

    companion object {
        /**
         * The preference key passed to `startTimer`.
         */
        const val WHITE_NOISE_PREF_NAME = "WhiteNoisePrefName"

        @JvmStatic
        fun newInstance() = WhiteNoiseFragment()
    }
}
