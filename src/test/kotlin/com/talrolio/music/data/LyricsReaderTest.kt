/*
 * Writes tag and audio bytes to a temporary file and reads lyrics from its file URI. The checks
 * cover ISO-8859-1 and UTF-16 USLT frames in ID3v2.3 and v2.4 tags. Audio with no tag, or a tag
 * with no USLT frame, must give null.
 */
package com.talrolio.music.data

import android.app.Application
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.TestMedia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LyricsReaderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Each call makes a new temporary .mp3 file in the app's cache directory.
     */
    private fun read(bytes: ByteArray): String? {
        val file = File.createTempFile("song", ".mp3", app.cacheDir).apply { writeBytes(bytes) }
        return runBlocking { LyricsReader.read(app, Uri.fromFile(file)) }
    }

    @Test fun readsUsltFromId3v23AndId3v24() {
        assertEquals("Plain lyrics", read(TestMedia.id3(3, "USLT" to TestMedia.uslt("Plain lyrics", utf16 = false)) + TestMedia.wav(1)))
        // The v2.4 tag puts a TIT2 frame first, so the reader must step over it to reach USLT. The
        // UTF-16 text adds non-ASCII letters and a newline.
        val tag24 = TestMedia.id3(4, "TIT2" to byteArrayOf(0) + "Title".toByteArray(), "USLT" to TestMedia.uslt("Ünïcode lines\nsecond", utf16 = true))
        assertEquals("Ünïcode lines\nsecond", read(tag24 + TestMedia.wav(1)))
    }

    @Test fun noTagOrNoLyricsFrameGivesNull() {
        assertNull(read(TestMedia.wav(1)))
        assertNull(read(TestMedia.id3(3, "TIT2" to byteArrayOf(0) + "Title".toByteArray()) + TestMedia.wav(1)))
    }
}
