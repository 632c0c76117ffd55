/*
 * Each tab pairs a preference name and chooser title with one catalogue's three arrays, which are
 * taken as references when the enum is first initialised.
 */
package com.cylelio.tosleep.config

enum class TabType(val prefName: String, val playListChooserTitle: String, val DRAWABLE_BACKGROUND: IntArray, val SONG_TITLE: Array<String>, val SONG_FILE_NAME: Array<String>) {
    LULLABY("com.lullaby", "Choose a lullaby", Config.DRAWABLE_BACKGROUND, Config.SONG_TITLE, Config.SONG_FILE_NAME),
    BED_TIME("com.bedtime", "Choose a bedtime song", BedtimeConfig.DRAWABLE_BACKGROUND, BedtimeConfig.SONG_TITLE, BedtimeConfig.SONG_FILE_NAME);
}
