/*
 * Holds the bedtime-song catalogue that TabType.BED_TIME exposes: eight background drawables,
 * fifteen titles and fifteen file names. The arrays are shared var fields, so the enum keeps the
 * arrays it captured even if a field is reassigned later, but it sees changes to their elements.
 */
package com.cylelio.tosleep.config

import com.cylelio.tosleep.R

object BedtimeConfig {
    var DRAWABLE_BACKGROUND: IntArray = intArrayOf(
            R.drawable.bg_song2,
            R.drawable.bg_song1,
            R.drawable.bg_song4,
            R.drawable.bg_song6,
            R.drawable.bg_song3,
            R.drawable.bg_song7,
            R.drawable.bg_song8,
            R.drawable.bg_song5
    )

    var SONG_TITLE: Array<String> = arrayOf("The Elephant's Lullaby", "Sleepy Head",
            "Twinkle Twinkle Little Star", "Sleep little one go to sleep", "Good night Songs",
            "Fly Away With Me", "Little Snowflake ", "Goodnight my friends ",
            "Good night with roses", "Edelweiss Every morning", "Go to sleep", "Hush little baby",
            "Last night I saw mom", "The water is wide", "Roll Over Songs")

    /**
     * The fifteen file names follow the title order, so index 1 pairs "Sleepy Head" with
     * a2sleepyhead.mp3; adding or removing one entry shifts every later pairing.
     */
    var SONG_FILE_NAME: Array<String> = arrayOf("a1theelephants.mp3", "a2sleepyhead.mp3",
            "a3twinkletwinklelittlestar.mp3", "a4sleeplittleonegotosleep.mp3", "a5goodnightsongs.mp3",
            "a6flyawaywithme.mp3", "a7littlesnowflake.mp3", "a8goodnightbabysongs.mp3",
            "a9goodnightchildrensongs.mp3", "a10edelweisseverymorning.mp3", "a11gotosleep.mp3",
            "a12hushlittlebaby.mp3", "a13lastnightisawmomg.mp3", "a14thewateriswide.mp3", "a15rollover.mp3")

}
