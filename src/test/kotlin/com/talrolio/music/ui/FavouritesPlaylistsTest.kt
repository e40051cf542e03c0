/*
 * Tests favourites and playlists end to end: hearts set from Now Playing and from a row, and
 * playlists created, filled, emptied, played and deleted. restart() closes the activity with its
 * view model, so both sets must come back from storage afterwards.
 */
package com.talrolio.music.ui

import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesPlaylistsTest : UiHarness() {
    @Test fun heartOnNowPlayingAndRowsListsAndKeepsFavourites() {
        savedQueue(listOf("Neon"))
        launch(); tap("NOW PLAYING"); see("PLAYING FROM")
        tap("Favourite"); until { vm.favourites.value == setOf(song("Neon").id) }
        systemBack(); tap("Favourites"); see("1 songs"); see("Neon")
        // The first Favourite reached by scrolling Home is a row's heart; the final assertion
        // expects it to have added Alpha Tone.
        systemBack(); scrollTo("Favourite"); tap("Favourite")
        restart(); tap("Favourites"); see("2 songs")
        assertEquals(setOf("Neon", "Alpha Tone"), vm.favouriteSongs().map { it.title }.toSet())
    }

    @Test fun createAddOpenRemovePlayAndDeletePlaylists() {
        launch(); tap("playlists"); see("0 playlists")
        // Quotes and a comma check that the name is kept as typed; the blank name that follows
        // gets the default New playlist.
        tap("Create playlist"); type("Night \"mix\", vol. 1"); tap("Create")
        tap("Create playlist"); type("   "); tap("Create"); see("New playlist"); see("2 playlists")

        tap("songs")
        rule.onAllNodesWithContentDescription("Add to playlist").onFirst().performClick()
        tap("Night \"mix\", vol. 1")
        tap("playlists"); tap("Night \"mix\", vol. 1"); see("Alpha Tone"); see("1 songs")
        tap("Play all"); see("PLAYING FROM"); until { vm.player.value.queue.map { it.title } == listOf("Alpha Tone") }
        systemBack(); tap("Remove"); see("Empty playlist"); back()

        // Index 1 is the second Delete button, which the following gone() check ties to New
        // playlist.
        rule.onAllNodesWithContentDescription("Delete")[1].performClick()
        gone("New playlist"); see("1 playlists")
        restart(); tap("playlists"); see("Night \"mix\", vol. 1"); see("0 songs")
    }
}
