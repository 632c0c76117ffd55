/*
 * Plays one tab's songs. A ViewPager holds one page per title, and the three ways of changing song
 * all go through initSong: selecting a page, picking from the playlist dialog or pressing play.
 * initSong swaps the inherited looping mediaPlayer. currentSong keeps the pager position, the
 * title text and the player in step. A picked image is copied into the cover folder, recorded
 * through CoverHelper and pushed to the page found by its position tag. Hiding or showing the
 * fragment pauses or resumes the effect on every built page.
 */
package com.cylelio.tosleep.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cylelio.tosleep.MainActivity
import com.cylelio.tosleep.R
import com.cylelio.tosleep.config.TabType
import com.cylelio.tosleep.helper.CoverHelper
import com.cylelio.tosleep.helper.CoverHelperImpl
import com.cylelio.tosleep.helper.MediaShareUtils
import com.cylelio.tosleep.view.SongCustomView
import java.io.File
import java.io.IOException

/**
 * The songs of one TabType, one SongCustomView page each. withEffect turns the pages' Ken Burns
 * effect on.
 */
class LullabyFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read lazily from the arguments that newInstance sets; requireArguments throws if the
     * fragment was built any other way.
     */
    private val tabType: TabType by lazy { requireArguments().getSerializable(ARG_TAB_TYPE) as TabType }
    private val withEffect: Boolean by lazy { requireArguments().getBoolean(ARG_WITH_EFFECT) }
    private val coverHelper: CoverHelper by lazy { CoverHelperImpl(requireContext()) }

    private var currentSong = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lullaby, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ViewPager>(R.id.song_pager).apply {
            adapter = SongPagerAdapter()
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // After a playlist pick, playSong has already set currentSong, so the later
                    // currentItem change lands here with equal positions and the song is not
                    // reloaded.
                    if (position != currentSong) playSong(position)
                }
            })
        }
        for (id in intArrayOf(R.id.imv_play, R.id.imv_menu, R.id.btn_time_left, R.id.btn_remove_ads, R.id.rate_app, R.id.btn_change_cover)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }

        // Prepares the player for currentSong and sets its title; playback starts only once
        // isPlaySound is set and doMediaAction runs.
        initSong(currentSong)

        // Each TabType's prefName keys its own timer, so every tab keeps its own chosen time.
        startTimer(tabType.prefName)

        // As in WhiteNoiseFragment, the purchase result is ignored and ads are never set up.
        iapHelper.isItemPurchased("com.lullaby.remove_ads")
        disableButton(view.findViewById<ImageView>(R.id.btn_remove_ads))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imv_play -> {
                // With a live player, flipping isPlaySound lets doMediaAction start or pause it.
                if (mediaPlayer != null) {
                    isPlaySound = !isPlaySound
                    doMediaAction()
                } else {
                    // After the timer ran out the song is rebuilt paused, as in WhiteNoiseFragment.
                    initSong(currentSong)
                    isPlaySound = false
                }
                updateUI()
            }
            R.id.imv_menu -> showPlayListChooser()
            R.id.btn_time_left -> showTimeChooser()
            R.id.btn_remove_ads -> (activity as MainActivity).purchase("com.lullaby.remove_ads")
            R.id.rate_app -> rateApp()
            R.id.btn_change_cover -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                startActivityForResult(intent, REQUEST_PICK_COVER)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // Only an OK result for REQUEST_PICK_COVER that carries a URI is handled here; every other
        // result goes to the default handling.
        if (requestCode != REQUEST_PICK_COVER || resultCode != Activity.RESULT_OK || uri == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        // The cover goes to the page shown when the picker opened. For example, page 1 of LULLABY
        // gives a file named LULLABY_1_ followed by the current milliseconds.
        val position = currentSong
        try {
            // A new name each time, so an image loader never shows an earlier cover from its cache.
            val cover = File(MediaShareUtils.getLullabyCoverFolderPath(), "${tabType}_${position}_${System.currentTimeMillis()}")
            // If the resolver gives no stream, nothing is recorded and the page keeps its old
            // cover; an IOException is only logged.
            requireContext().contentResolver.openInputStream(uri)?.use { input ->
                cover.outputStream().use { input.copyTo(it) }
            } ?: return
            coverHelper.setBackgroundAtPosition(position, tabType, cover.absolutePath)
            // Only a page the pager has already built is refreshed; a page built later reads the
            // new path through coverHelper.
            songPage(position)?.updateCover()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val pager = view?.findViewById<ViewPager>(R.id.song_pager) ?: return
        // Only built pages are touched here; a page built later takes its effect state from
        // isHidden in instantiateItem.
        for (i in 0 until pager.childCount) {
            (pager.getChildAt(i) as? SongCustomView)?.apply {
                // Hiding always pauses the effect, while showing restarts it only on tabs created
                // withEffect.
                if (hidden) turnOffEffect() else if (withEffect) turnOnEffect()
            }
        }
    }

    private fun songPage(position: Int): SongCustomView? =
        view?.findViewById<ViewPager>(R.id.song_pager)?.findViewWithTag(position)

    /**
     * isPlaySound is set before the player is replaced, so doMediaAction starts the new player;
     * updateUI then shows the result.
     */
    private fun playSong(position: Int) {
        isPlaySound = true
        initSong(position)
        doMediaAction()
        updateUI()
    }

    private fun initSong(position: Int) {
        currentSong = position
        view?.findViewById<TextView>(R.id.tv_song_title)?.text = tabType.SONG_TITLE[position]
        try {
            // The old player is released and cleared before the new one is built. If loopingPlayer
            // throws, mediaPlayer stays null rather than pointing at a released player, and the
            // play button then rebuilds the song.
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = loopingPlayer(tabType.SONG_FILE_NAME[position])
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun showPlayListChooser() {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setTitle(tabType.playListChooserTitle)
        // The dialog lists the same titles as the pager's pages, so pos is always a valid page;
        // the pager moves only after playSong has set currentSong.
        builder.setItems(tabType.SONG_TITLE, DialogInterface.OnClickListener { _, pos ->
            playSong(pos)
            view?.findViewById<ViewPager>(R.id.song_pager)?.currentItem = pos
        })
        builder.create().show()
    }

    /**
     * One SongCustomView a song; each page is tagged with its position.
     */
    private inner class SongPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = tabType.SONG_TITLE.size

        /**
         * Pages are the views themselves, so the key returned by instantiateItem is compared by
         * identity.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A page built while the fragment is hidden starts with its effect off, even on an
            // effect tab.
            val page = SongCustomView(tabType, position, withEffect && !isHidden, context, coverHelper)
            page.tag = position
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        private const val ARG_TAB_TYPE = "tab_type"
        private const val ARG_WITH_EFFECT = "with_effect"
        private const val REQUEST_PICK_COVER = 1201

        /**
         * Creating the fragment through this method is what sets the arguments that tabType and
         * withEffect read.
         */
        @JvmStatic
        fun newInstance(tabType: TabType, withEffect: Boolean) = LullabyFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_TAB_TYPE, tabType)
                putBoolean(ARG_WITH_EFFECT, withEffect)
            }
        }
    }
}
