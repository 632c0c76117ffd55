/*
 * One list entry: either a section header, or a sound under the "white_noise/" path, such as
 * "white_noise/rain.ogg".
 */
package com.cylelio.tosleep.helper

data class WhiteNoiseSound(
    val isHeader: Boolean = false,
    val iconRes: Int = -1,
    private val soundRltPath: String = "",
    val headerText: String = "",
    val soundName: String = ""
) {

    val soundAbsPath: String
        get() = "white_noise/$soundRltPath"
}
