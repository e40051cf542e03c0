/*
 * EqualizerController is a single shared object, so each test first releases it and switches it
 * off. The tests cover attaching to a session, changing levels, releasing and a rejected session
 * id.
 */
package com.talrolio.music.playback

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EqualizerControllerTest {
    @Before fun reset() {
        EqualizerController.release()
        EqualizerController.setEnabled(false)
    }

    /**
     * Enabling before attach checks that attach keeps the earlier switch instead of resetting it.
     */
    @Test fun attachFillsBandsAndLevelsAndKeepsEarlierSwitch() {
        EqualizerController.setEnabled(true)
        EqualizerController.attach(7)
        assertTrue(EqualizerController.available.value)
        assertTrue(EqualizerController.enabled.value)
        val bands = EqualizerController.bands.value
        assertTrue(bands.isNotEmpty())
        assertEquals(bands.size, EqualizerController.levels.value.size)
    }

    @Test fun bandOutOfRangeLeavesLevelsAndReleaseKeepsLists() {
        EqualizerController.attach(8)
        val bands = EqualizerController.bands.value
        val levels = EqualizerController.levels.value
        // bands.size is one past the last band, so this call must leave every level as it was.
        EqualizerController.setBandLevel(bands.size.toShort(), 300)
        assertEquals(levels, EqualizerController.levels.value)
        EqualizerController.setBandLevel(0, 300)
        assertEquals(300.toShort(), EqualizerController.levels.value[0])

        // Release clears availability but keeps the last bands and levels.
        EqualizerController.release()
        assertFalse(EqualizerController.available.value)
        assertEquals(bands, EqualizerController.bands.value)
        assertEquals(300.toShort(), EqualizerController.levels.value[0])
    }

    @Test fun nonPositiveSessionIsRejected() {
        EqualizerController.attach(0)
        assertFalse(EqualizerController.available.value)
    }
}
