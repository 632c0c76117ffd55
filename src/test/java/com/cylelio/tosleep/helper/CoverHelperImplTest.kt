/*
 * Checks that CoverHelperImpl keeps one cover path for each pair of tab type and position, and
 * that a second instance built on the same application reads the paths back, so the values outlive
 * the object that wrote them.
 */
package com.cylelio.tosleep.helper

import com.cylelio.tosleep.config.TabType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoverHelperImplTest {
    @Test
    fun coversAreKeptPerTabAndPosition() {
        val helper = CoverHelperImpl(RuntimeEnvironment.getApplication())
        helper.setBackgroundAtPosition(1, TabType.LULLABY, "/covers/a")
        // Same position under another tab must not overwrite the LULLABY path.
        helper.setBackgroundAtPosition(1, TabType.BED_TIME, "/covers/b")
        val reread = CoverHelperImpl(RuntimeEnvironment.getApplication())
        assertEquals("/covers/a", reread.getBackgroundAtPosition(1, TabType.LULLABY))
        assertEquals("/covers/b", reread.getBackgroundAtPosition(1, TabType.BED_TIME))
        // A position never set reads back as an empty string rather than null.
        assertEquals("", reread.getBackgroundAtPosition(2, TabType.LULLABY))
    }
}
