/*
 * Writes through one PrefsStore and reads through a new one, so the values must come back from
 * storage and not from the first object's fields. It also checks how addRecent orders ids.
 */
package com.talrolio.music.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsStoreTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun playlistsWithAnyCharactersAndFavouritesOutliveTheStore() {
        // The first name has quotes, a newline, commas, a semicolon and braces. The second is
        // empty with no songs.
        val lists = listOf(
            Playlist("a", "Rock, \"loud\"\nand 'late' ; {json}", listOf(3L, 1L, 2L), 10L),
            Playlist("b", "", emptyList(), 20L),
        )
        PrefsStore(app).apply { playlists = lists; favourites = setOf(5L, 9L) }
        val again = PrefsStore(app)
        assertEquals(lists, again.playlists)
        assertEquals(setOf(5L, 9L), again.favourites)
    }

    @Test fun addRecentPutsNewestFirstOnce() {
        val prefs = PrefsStore(app)
        // 1, 2, 3, 2 gives [2, 3, 1]: the repeated 2 moves to the front instead of appearing
        // twice.
        listOf(1L, 2L, 3L, 2L).forEach(prefs::addRecent)
        assertEquals(listOf(2L, 3L, 1L), PrefsStore(app).recentIds)
    }
}
