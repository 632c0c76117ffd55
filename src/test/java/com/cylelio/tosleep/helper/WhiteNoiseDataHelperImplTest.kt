/*
 * Checks the row model behind the white-noise list: 8 rows that alternate a header row with an
 * item row, where each item row stands for the whole grid of that header, while sounds are
 * addressed by header and position within the header. getPlayListChooser flattens all sounds into
 * 22 triples, which must match getItem one for one.
 */
package com.cylelio.tosleep.helper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WhiteNoiseDataHelperImplTest {
    private val helper = WhiteNoiseDataHelperImpl()

    @Test
    fun rowsAlternateHeaderAndSoundsOfEachHeader() {
        assertEquals(8, helper.getCount())
        assertEquals(listOf(8, 3, 8, 3), (0..3).map { helper.getCountForHeader(it) })
        assertEquals((0..7).map { if (it % 2 == 0) HEADER_VIEW_TYPE else ITEM_VIEW_TYPE }, (0..7).map { helper.getItemViewType(it) })
        // Row r belongs to header r / 2; for example, row 5 maps to header 2, which is HOUSEHOLD.
        assertEquals(listOf(0, 0, 1, 1, 2, 2, 3, 3), (0..7).map { helper.getHeaderIndex(it) })
        assertEquals("HOUSEHOLD", helper.getHeaderItem(5)?.headerText)
    }

    @Test
    fun itemsAreIndexedWithinTheirHeaderAsThePlaylistIs() {
        assertEquals("Forest", helper.getItem(0, 1)?.soundName)
        assertEquals("white_noise/airplane.ogg", helper.getItem(1, 2)?.soundAbsPath)
        // TRANSPORT has 3 sounds, so position 3 is past its end and gives null instead of
        // throwing.
        assertNull(helper.getItem(1, 3))
        val playlist = helper.getPlayListChooser()
        assertEquals(22, playlist.size)
        playlist.forEach { (header, position, sound) -> assertEquals(sound, helper.getItem(header, position)) }
        assertEquals(Triple(3, 2, "Pink Noise"), playlist.last().let { Triple(it.first, it.second, it.third.soundName) })
    }

    @Test
    fun everySoundOpensFromTheAssets() {
        val assets = RuntimeEnvironment.getApplication().assets
        // openFd throws when an asset is absent or stored compressed, so every playlist path must
        // be a real asset that can be opened as a file descriptor.
        helper.getPlayListChooser().forEach { (_, _, sound) -> assets.openFd(sound.soundAbsPath).close() }
    }
}
