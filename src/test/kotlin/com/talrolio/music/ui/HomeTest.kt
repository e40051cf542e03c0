/*
 * Seeds prefs with one recent song, one favourite, one playlist and a saved queue, then launches.
 * It checks that each Home section shows and that every entry opens its screen. back() taps the
 * in-app Back button, and systemBack() goes through the activity's back dispatcher.
 */
package com.talrolio.music.ui

import com.talrolio.music.data.Playlist
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest : UiHarness() {
    @Test fun sectionsShowTheirItemsAndEveryEntryOpensItsScreen() {
        prefs.addRecent(song("Neon").id)
        prefs.favourites = setOf(song("Bark").id)
        prefs.playlists = listOf(Playlist("p1", "Road Trip", listOf(song("Dawn").id), 1L))
        savedQueue(listOf("Alpha Tone"))
        launch()
        see("NOW PLAYING"); see("Recently played")
        scrollTo("Your playlists"); scrollTo("Recently added")

        tap("Night Drive"); see("Aurora Band · 1 songs"); back()
        tap("Road Trip"); see("Play all"); see("1 songs"); back()
        tap("Bark"); see("PLAYING FROM"); systemBack()
        tap("NOW PLAYING"); see("PLAYING FROM"); systemBack()
        scrollTo("Dawn"); tap("Dawn"); see("PLAYING FROM"); systemBack()
        // Each pair is an entry's label and a count its screen shows; Folders gives 3 because no
        // extra row is inserted as in BrowseTest.
        for ((entry, screen) in listOf("Albums" to "3 albums", "Artists" to "2 artists", "Folders" to "3 folders", "Favourites" to "1 songs")) {
            tap(entry); see(screen); systemBack()
        }
        tap("Settings"); see("Reduce motion"); back()
        tap("Search"); see("Songs, albums, artists, playlists"); tap("home")
        tap("Playlists"); see("1 playlists"); tap("home")
        // With nothing stored, Songs opens with the Title sort.
        tap("Songs"); see("5 tracks · sorted by Title")
    }
}
