/*
 * Scans the five-file test library and then inserts two rows by hand: one that is not music and
 * one outside the library with every column set. The test checks that only music rows load, sorted
 * by title, and that every Song field comes from its column.
 */
package com.talrolio.music.data

import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.provider.MediaStore.Audio.Media
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.TestMedia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaStoreRepositoryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun loadsOnlyMusicRowsWithEveryField() {
        val root = TestMedia.library(app)
        // IS_MUSIC 0 marks this row as not music, so it must be left out of the result.
        app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.TITLE, "Ringtone"); put(Media.DATA, File(root, "tones/ring.wav").path); put(Media.IS_MUSIC, 0)
        })
        // This path lies outside the scanned root and uses album id 42, so each field of the
        // resulting Song can come only from this row.
        app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.TITLE, "Live Take"); put(Media.ARTIST, "Cedar Trio"); put(Media.ALBUM, "Roots"); put(Media.ALBUM_ID, 42L)
            put(Media.DURATION, 61_000L); put(Media.DATA, "/storage/Music/Bootlegs/live.mp3"); put(Media.TRACK, 7)
            put(Media.YEAR, 1999); put(Media.DATE_ADDED, 1_700_000_000L)
        })

        val songs = runBlocking { MediaStoreRepository(app).loadSongs() }

        // Live Take falls between Dawn and Neon, which shows the title sort covers inserted rows
        // too.
        assertEquals(listOf("Alpha Tone", "Bark", "Dawn", "Live Take", "Neon", "Wildflower"), songs.map { it.title })
        val live = songs.single { it.title == "Live Take" }
        assertEquals(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, live.id), live.uri)
        // The folder is the name of the directory holding the file, and addedAt is DATE_ADDED
        // unchanged.
        assertEquals(listOf("Cedar Trio", "Roots", 42L, 61_000L, "Bootlegs", 7, 1999, 1_700_000_000L),
            listOf(live.artist, live.album, live.albumId, live.durationMs, live.folder, live.trackNumber, live.year, live.addedAt))
        assertEquals("content://media/external/audio/albumart/42", live.artUri.toString())
        val neon = songs.single { it.title == "Neon" }
        // For a scanned file, the folder is its album directory, and the 30 s WAV gives 30000 ms.
        assertEquals(listOf("Aurora Band", "Night Drive", "Night Drive", 30_000L), listOf(neon.artist, neon.album, neon.folder, neon.durationMs))
    }
}
