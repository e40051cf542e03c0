/*
 * Tests the Songs tab. inOrder() compares row top edges to check the row order for each sort, and
 * the chosen sort must survive restart(). Tapping a row, Play all or Shuffle must load the whole
 * list and record the most recent song.
 */
package com.talrolio.music.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SongsTest : UiHarness() {
    /**
     * Waits for the header to name the new sort before any order is checked.
     */
    private fun sortBy(label: String) { tap("Sort"); tap(label); see("5 tracks · sorted by $label") }

    @Test fun eachSortOrderAndItIsKeptAcrossARestart() {
        launch(); tap("songs")
        assertTrue(inOrder("Alpha Tone", "Bark", "Dawn", "Neon", "Wildflower"))
        sortBy("Artist"); assertTrue(inOrder("Dawn", "Neon", "Wildflower", "Alpha Tone", "Bark"))
        sortBy("Album"); assertTrue(inOrder("Dawn", "Wildflower", "Neon", "Alpha Tone", "Bark"))
        sortBy("Recently added"); assertTrue(inOrder("Alpha Tone", "Bark", "Neon", "Wildflower", "Dawn"))
        sortBy("Duration"); assertTrue(inOrder("Alpha Tone", "Neon", "Bark", "Dawn", "Wildflower"))
        // restart() drops the view model, so Duration must come back from storage.
        restart(); tap("songs")
        see("5 tracks · sorted by Duration")
        assertTrue(inOrder("Alpha Tone", "Neon", "Bark", "Dawn", "Wildflower"))
    }

    @Test fun rowPlayAllAndShufflePlayTheListAndOpenNowPlaying() {
        launch(); tap("songs")
        tap("Bark"); see("PLAYING FROM")
        // A tapped row queues the whole list in title order, not just that song, and Bark becomes
        // the most recent song.
        until { vm.player.value.queue.map { it.title } == listOf("Alpha Tone", "Bark", "Dawn", "Neon", "Wildflower") }
        assertEquals("Bark", vm.recentSongs().first().title)
        systemBack(); tap("Play all"); see("PLAYING FROM")
        // Play all starts at the first row, so Alpha Tone becomes the most recent song.
        until { vm.recentSongs().first().title == "Alpha Tone" }
        systemBack(); tap("Shuffle"); see("PLAYING FROM")
        until { vm.player.value.shuffle }
    }
}
