/*
 * Holds the lullaby catalogue behind TabType.LULLABY: eight backgrounds in numeric order, plus
 * nineteen titles and nineteen file names kept in the same order.
 */
package com.cylelio.tosleep.config

import com.cylelio.tosleep.R

object Config {
    var DRAWABLE_BACKGROUND: IntArray = intArrayOf(R.drawable.bg_song1, R.drawable.bg_song2,
            R.drawable.bg_song3, R.drawable.bg_song4, R.drawable.bg_song5, R.drawable.bg_song6,
            R.drawable.bg_song7, R.drawable.bg_song8)

    var SONG_TITLE: Array<String> = arrayOf("Twinkle Twinkle Little Star", "Song to Sleep",
            "Brahm's Lullaby", "Sleep Soundly My Son", "Baby Lullaby",
            "Good night little kid", "Good night, sleep well", "Hush Little Baby", "Hushaby Lullaby",
            "La la la", "Lullaby Goodnight", "Music Box Lullaby", "Pretty Little Horses", "Rock A Bye Baby",
            "Somewhere", "Soon Will Come A Dream", "Stars At Christmas Night", "Pachelbel's Canon",
            "Silent Night")
    /**
     * Index i here goes with SONG_TITLE index i, so index 2 pairs "Brahm's Lullaby" with "brahm
     * lullaby.mp3". Names mix spaces, underscores and case, so each one is used exactly as
     * written.
     */
    var SONG_FILE_NAME: Array<String> = arrayOf("twinkle_twinkle_little_star.mp3", "Song to Sleep.mp3",
            "brahm lullaby.mp3", "Sleep Soundly My Son.mp3", "Baby Lullaby.mp3", "Good night little kid.mp3",
            "Good night, sleep well.mp3", "hush_little_baby.mp3", "Hushaby Lullaby.mp3",
            "La la la.mp3", "lullaby_goodnight.mp3", "Music Box Lullaby.mp3", "pretty_little_horses.mp3",
            "rock_a_bye_baby.mp3", "Somewhere.mp3", "Soon will come a dream.mp3",
            "Stars at Christmas night.mp3", "Pachelbels Canon.mp3", "Silent Night.mp3")
}
