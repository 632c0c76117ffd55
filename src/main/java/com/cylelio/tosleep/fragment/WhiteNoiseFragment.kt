package com.cylelio.tosleep.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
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
    private val whiteNoiseDataHelper: WhiteNoiseDataHelperImpl = WhiteNoiseDataHelperImpl()
    /**
     * Selection starts at the first item of the first header.
     */
    private val adapter by lazy { WhiteNoiseAdapter(whiteNoiseDataHelper, Pair(0,0), this) }
    private var mediaPlayer: MediaPlayer? = null

    var timeLeft = 10 * 60 * 1000 // 10 minute default
    var mSaveTimeLeft = 10 * 60 * 1000 // 10 minute default

    var pref: SharedPreferences? = null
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

        initWhiteNoise(adapter.currentMediaIndex)

        handler.postDelayed(mRunnable, 1000)

        pref = context?.getSharedPreferences(WHITE_NOISE_PREF_NAME, 0) ?: null
        // Falls back to 10 minutes when no timer was saved or the context is gone.
        mSaveTimeLeft = pref?.getInt("mSaveTimeLeft", 10*60*1000) ?: 10*60*1000

        timeLeft = mSaveTimeLeft
        btn_time_left?.text = convertTimeToText(timeLeft).toString()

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
        // Tapping the item already selected toggles play and pause; tapping any other item always
        // starts playback.
        isPlaySound = if (adapter.currentMediaIndex.first == headerIndex && adapter.currentMediaIndex.second == position) {
            !isPlaySound
        } else {
            true
        }
        // The player is rebuilt even for the same item, so a resumed sound restarts from its
        // beginning.
        initWhiteNoise(Pair(headerIndex, position))
        doMediaAction()
        updateUI()
        clickNumber++;

        // The counter is shared by item taps, the playlist chooser and the timer chooser, so every
        // third choice of any kind reaches this branch.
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
                if (mediaPlayer != null) {
                    isPlaySound = !isPlaySound
                    doMediaAction()
                } else {
                    // The player is null only after the timer ran out. The sound is rebuilt but
                    // left paused, so a second tap is needed to start it.
                    initWhiteNoise(adapter.currentMediaIndex)
                    isPlaySound = false
                }

                updateUI()
            }
            R.id.imv_menu -> {
                showPlayListChooser()
            }
            R.id.btn_time_left -> {
                showTimeChooser();
            }
            R.id.btn_remove_ads -> {
                (activity as MainActivity).purchase("com.lullaby.remove_ads")
            }
            R.id.rate_app -> {
                rateApp()
            }
        }
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        handler.removeCallbacks(mRunnable)
        super.onDestroy()
    }

    private fun getCurrentWhiteNoiseSound(): WhiteNoiseSound? = whiteNoiseDataHelper.getItem(adapter.currentMediaIndex.first, adapter.currentMediaIndex.second)

    private fun doMediaAction() {
        // Does nothing while there is no player. The isPlaying checks avoid a redundant start or
        // pause.
        mediaPlayer?.apply {
            if (isPlaySound) {
                if (!isPlaying) start()
            } else {
                if (isPlaying) pause()
            }
        }
    }

    private fun initWhiteNoise(mediaIndex: Pair<Int, Int>) {
        try {
            // The selection is updated before the lookup, so it changes even when no sound is
            // found for the index.
            adapter.currentMediaIndex = mediaIndex
            getCurrentWhiteNoiseSound()?.let {
                stopAndReleaseMediaPlayer()
                requireContext().assets.openFd(it.soundAbsPath).let { afd ->
                    mediaPlayer = MediaPlayer().apply {
                        setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                        // Looping keeps the sound going until the timer or the user stops it.
                        isLooping = true
                        prepare()
                        setOnCompletionListener {
                        }
                    }
                    // The descriptor is closed only after prepare has returned.
                    afd.close()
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

    private fun stopAndReleaseMediaPlayer() {
        // The field is not cleared here; initWhiteNoise assigns a new player right after.
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
    }

    private fun updateUI() {
        view?.findViewById<ImageView>(R.id.imv_play)?.setImageResource(if (isPlaySound) R.drawable.ic_pause else R.drawable.ic_play)
        adapter.notifyDataSetChanged()
    }

    private fun showTimeChooser() {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle("Select timer")
        // Values are in milliseconds and line up by index with timeName. For example, 10 * 10 *
        // 6000 = 600000 ms is 10 minutes, and the largest, 720 * 10 * 6000 = 43200000 ms, is 12
        // hours and fits in an Int.
        val timeVal = intArrayOf(10 * 10 * 6000, 20 * 10 * 6000, 30 * 10 * 6000, 40 * 10 * 6000, 50 * 10 * 6000, 60 * 10 * 6000, 120 * 10 * 6000, 180 * 10 * 6000, 360 * 10 * 6000, 720 * 10 * 6000)
        val timeName = arrayOf("10 minutes", "20 minutes", "30 minutes", "40 minutes", "50 minutes", "1 hour", "2 hours", "3 hours", "6 hours", "12 hours")

        builder.setItems(timeName, DialogInterface.OnClickListener { di, pos ->
            timeVal[pos].let {
                // Choosing a timer restarts the countdown from the full duration and saves it as
                // the default for the next launch.
                mSaveTimeLeft = it
                pref?.edit()?.putInt("mSaveTimeLeft", mSaveTimeLeft)?.apply();
                timeLeft = mSaveTimeLeft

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
        })
        builder.create().show()
    }

    private fun showPlayListChooser() {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle("Choose White Noise")
        var PlayNames: Array<CharSequence> = this.whiteNoiseDataHelper.getPlayListChooser().map { (_, _, sound) -> sound.soundName }.toTypedArray()
        builder.setItems(PlayNames, DialogInterface.OnClickListener { di, pos ->
            val (headerIndex, position) = this.whiteNoiseDataHelper.getPlayListChooser()[pos]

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

    private val handler = Handler()
    private val mRunnable: Runnable = object : Runnable {
        // Ticks once a second for the fragment's whole life but only counts down while sound is
        // playing. With the 10-minute default (600000 ms), the sound stops on the 601st playing
        // tick, when timeLeft first drops below zero.
        override fun run() {
            if (isPlaySound) {
                timeLeft -= 1000
                if (timeLeft < 0) {
                    // timer ran out: reset it and stop the sound
                    timeLeft = mSaveTimeLeft
                    // The player is released and nulled here, so the next play tap rebuilds it
                    // through initWhiteNoise rather than resuming.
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
                it.text = convertTimeToText(timeLeft).toString()
            }

            // Re-posts itself; onDestroy removes it so the loop ends with the fragment.
            handler.postDelayed(this, 1000)
        }
    }

    companion object {
        const val WHITE_NOISE_PREF_NAME = "WhiteNoisePrefName"

        @JvmStatic
        fun newInstance() = WhiteNoiseFragment()
    }
}
