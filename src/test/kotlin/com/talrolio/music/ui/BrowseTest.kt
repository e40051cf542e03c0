/*
 * Robolectric UI tests for the album, artist and folder browsers. Each test launches MainActivity
 * through UiHarness, opens a detail screen, then waits on the player queue, the shuffle flag or
 * the saved playlist, all read through the activity's view model. Each test seeds exactly one
 * empty playlist named Mix before launch, so the add-to-playlist picker has one target and the
 * checks can use single().
 */
package com.talrolio.music.ui

import android.content.ContentValues
import android.provider.MediaStore.Audio.Media
import com.talrolio.music.data.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest : UiHarness() {
    /**
     * A getter, so each access re-reads the view model and until() sees every queue change.
     */
    private val queue get() = vm.player.value.queue.map { it.title }

    /**
     * Adds the song through the Mix picker and waits for the playlist to hold its id; single()
     * fails if any playlist besides the seeded one exists.
     */
    private fun addsToMix(title: String) {
        tap("Add to playlist"); tap("Mix")
        until { vm.playlists.value.single().songIds.contains(song(title).id) }
    }

    @Test fun albumGridAndDetailPlayShuffleQueueInTrackOrder() {
        prefs.playlists = listOf(Playlist("m", "Mix", emptyList(), 1L))
        launch(); tap("Albums"); see("3 albums")
        tap("Roots"); see("Cedar Trio · 2 songs")
        assertTrue("track order", inOrder("Bark", "Alpha Tone"))
        tap("Play"); see("PLAYING FROM"); until { queue == listOf("Bark", "Alpha Tone") }
        // Queue appends the album after what is already queued, so the two songs from Play become
        // four, the album order twice.
        systemBack(); tap("Queue"); until { queue == listOf("Bark", "Alpha Tone", "Bark", "Alpha Tone") }
        tap("Shuffle"); see("PLAYING FROM"); until { vm.player.value.shuffle }
        systemBack(); addsToMix("Bark")
    }

    @Test fun artistsAndArtistDetailPlayShuffleAndAddToPlaylist() {
        prefs.playlists = listOf(Playlist("m", "Mix", emptyList(), 1L))
        launch(); tap("Artists"); see("2 artists"); see("2 albums · 3 songs")
        tap("Cedar Trio"); see("2 songs")
        tap("Play all"); see("PLAYING FROM"); until { queue == listOf("Alpha Tone", "Bark") }
        systemBack(); tap("Shuffle"); until { vm.player.value.shuffle }
        systemBack(); addsToMix("Alpha Tone")
    }

    @Test fun foldersGroupSongsWithUnknownFolderForBlankOnes() {
        // The inserted path has no folder part, so this song is expected under Unknown folder,
        // which raises the folder count to four.
        app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.TITLE, "Loose"); put(Media.DATA, "loose.wav"); put(Media.DURATION, 1000L)
        })
        prefs.playlists = listOf(Playlist("m", "Mix", emptyList(), 1L))
        launch(); tap("Folders"); see("4 folders"); see("Unknown folder")
        tap("Unknown folder"); see("1 songs"); see("Loose"); back()
        tap("First Light"); see("2 songs")
        tap("Play all"); see("PLAYING FROM"); until { queue == listOf("Dawn", "Wildflower") }
        systemBack(); tap("+ Playlist"); tap("Mix")
        until { vm.playlists.value.single().songIds == listOf(song("Dawn").id) }
        // The folder label on screen is checked against the song's folder field in the library
        // model.
        assertEquals("First Light", vm.library.value.songs.first { it.title == "Dawn" }.folder)
    }
}
