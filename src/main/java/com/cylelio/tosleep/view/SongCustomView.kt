/*
 * Shows a song page background: the layout is inflated, then a cover image is loaded into a
 * panning KenBurnsView. The image is a stored file from the CoverHelper when one exists, else a
 * built-in drawable of the tab type. The pan effect can be paused and resumed later.
 */
package com.cylelio.tosleep.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cylelio.tosleep.R
import com.cylelio.tosleep.config.TabType
import com.cylelio.tosleep.helper.CoverHelper
import com.bumptech.glide.Glide
import com.flaviofaria.kenburnsview.KenBurnsView
import java.io.File

/**
 * The view is built only through this constructor, so it cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class SongCustomView(
    private val tabType: TabType,
    private val bgIndex: Int,
    private var withEffect: Boolean,
    context: Context?,
    private val coverHelper: CoverHelper?
) :
    FrameLayout(context!!) {
    /**
     * Inflation must run first, because every later findViewById call depends on it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_song, this, true)

        if (!withEffect) {
            findViewById<KenBurnsView>(R.id.imv_background)?.pause()
        }

        updateCover()
    }

    fun updateCover() {
        val path = coverHelper?.getBackgroundAtPosition(bgIndex, tabType)
        // Covers both a missing helper or path and a path whose file is gone.
        if (path != null && File(path).exists()) {
            Glide.with(context).load(path).into(findViewById<KenBurnsView>(R.id.imv_background))
        } else {
            // The modulo wraps the index, so bgIndex 5 with 3 drawables uses drawable 2.
            Glide.with(context).load(tabType.DRAWABLE_BACKGROUND[bgIndex % tabType.DRAWABLE_BACKGROUND.size])
                .into(findViewById<KenBurnsView>(R.id.imv_background))
        }
    }

    fun turnOffEffect() {
        try {
            withEffect = false
            findViewById<KenBurnsView>(R.id.imv_background)?.pause()
        } catch (_: Exception) {

        }

    }

    fun turnOnEffect() {
        try {
            withEffect = true
            findViewById<KenBurnsView>(R.id.imv_background)?.resume()
        } catch (_: Exception) {

        }
    }

    override fun onDetachedFromWindow() {
        // Drops the image when the view is detached, so it no longer holds the bitmap.
        findViewById<KenBurnsView>(R.id.imv_background)?.setImageBitmap(null)
        super.onDetachedFromWindow()
    }
}
