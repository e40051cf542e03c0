/*
 * Types queries in mixed case, with type() clearing the field first, and checks that each result
 * kind appears and opens its screen. A playlist result starts playing it, and a song result
 * becomes the most recent song.
 */
package com.talrolio.music.ui

import com.talrolio.music.data.Playlist
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest : UiHarness() {
    @Test fun findsEachKindIgnoringCaseAndOpensWhatIsTapped() {
        prefs.playlists = listOf(Playlist("p", "Road Trip", listOf(song("Neon").id), 1L))
        launch(); tap("search")
        type("ROOTS"); see("Albums"); tap("Roots"); see("Cedar Trio · 2 songs"); back()
        type("cedar"); see("Artists"); tap("Cedar Trio"); see("2 songs"); back()
        // Tapping a playlist result plays it at once, so the queue becomes its single song.
        type("road"); see("Playlists"); tap("Road Trip"); see("PLAYING FROM")
        until { vm.player.value.queue.map { it.title } == listOf("Neon") }
        systemBack(); type("dAWN"); see("Songs"); tap("Dawn"); see("PLAYING FROM")
        until { vm.recentSongs().first().title == "Dawn" }
        systemBack(); type("zzz"); see("No results"); see("Nothing matched that search.")
    }
}
