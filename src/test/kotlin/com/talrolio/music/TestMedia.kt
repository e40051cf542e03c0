/*
 * Test helpers: generated WAV files and ID3v2 tags, a small stand-in library on disk, and a wait
 * that runs the main looper until a condition holds.
 */
package com.talrolio.music

import android.app.Application
import android.os.Looper
import com.talrolio.music.data.MediaStoreRepository
import com.talrolio.music.data.Song
import com.talrolio.music.host.MediaProviderStandIn
import com.talrolio.music.host.MediaScannerStandIn
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

object TestMedia {
    /** 16-bit mono PCM WAV of a 440 Hz tone. */
    fun wav(seconds: Int, rate: Int = 8000): ByteArray {
        val samples = seconds * rate
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVE")
            out.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(rate); le32(rate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            for (i in 0 until samples) le16((sin(2 * PI * 440 * i / rate) * 8000).toInt())
        }
        return bytes.toByteArray()
    }

    /** An ID3v2 tag (version 3 or 4) holding the given frames, each id to body. */
    fun id3(version: Int, vararg frames: Pair<String, ByteArray>): ByteArray {
        val body = ByteArrayOutputStream()
        for ((id, data) in frames) {
            body.write(id.toByteArray(Charsets.ISO_8859_1))
            val n = data.size
            body.write(if (version >= 4) synchsafe(n) else byteArrayOf((n ushr 24).toByte(), (n ushr 16).toByte(), (n ushr 8).toByte(), n.toByte()))
            body.write(byteArrayOf(0, 0))
            body.write(data)
        }
        return byteArrayOf('I'.code.toByte(), 'D'.code.toByte(), '3'.code.toByte(), version.toByte(), 0, 0) +
            synchsafe(body.size()) + body.toByteArray()
    }

    /** A USLT frame body in ISO-8859-1 (encoding 0) or UTF-16 with BOM (encoding 1). */
    fun uslt(text: String, utf16: Boolean): ByteArray =
        if (utf16) byteArrayOf(1) + "eng".toByteArray() + byteArrayOf(0, 0) + text.toByteArray(Charsets.UTF_16)
        else byteArrayOf(0) + "eng".toByteArray() + byteArrayOf(0) + text.toByteArray(Charsets.ISO_8859_1)

    private fun synchsafe(n: Int) = byteArrayOf((n shr 21 and 0x7F).toByte(), (n shr 14 and 0x7F).toByte(), (n shr 7 and 0x7F).toByte(), (n and 0x7F).toByte())

    const val LYRICS = "Morning light on the water"

    /**
     * Writes the test library under the app's files and scans it into a new media stand-in:
     * Aurora Band / First Light: 01 Dawn (20 s), 02 Wildflower (4 s, after an ID3 tag with USLT
     * lyrics, so it lists but does not play); Aurora Band / Night Drive: 01 Neon (30 s);
     * Cedar Trio / Roots: 01 Bark (25 s), 02 Alpha Tone (40 s), added in that order. By title,
     * Wildflower comes last.
     */
    fun library(app: Application): File {
        MediaProviderStandIn.install()
        val root = File(app.filesDir, "Music")
        var added = 1_700_000_000_000L
        // Each file is a day newer than the one before, so "recently added" has one order.
        fun put(path: String, bytes: ByteArray) = File(root, path).apply {
            parentFile!!.mkdirs(); writeBytes(bytes); setLastModified(added); added += 86_400_000L
        }
        put("Aurora Band/First Light/01 Dawn.wav", wav(20))
        put("Aurora Band/First Light/02 Wildflower.wav", id3(3, "USLT" to uslt(LYRICS, false)) + wav(4))
        put("Aurora Band/Night Drive/01 Neon.wav", wav(30))
        put("Cedar Trio/Roots/01 Bark.wav", wav(25))
        put("Cedar Trio/Roots/02 Alpha Tone.wav", wav(40))
        MediaScannerStandIn.scan(app, root)
        return root
    }

    /** The library song titled [title], read as the app reads it. */
    fun song(app: Application, title: String): Song =
        runBlocking { MediaStoreRepository(app).loadSongs() }.single { it.title == title }

    /** Runs the main looper in 10 ms steps until [cond] holds or [timeoutMs] of looper time pass. */
    fun idleUntil(timeoutMs: Long = 10_000, cond: () -> Boolean): Boolean {
        val main = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (!cond() && waited < timeoutMs) {
            main.idleFor(Duration.ofMillis(10)); Thread.sleep(5); waited += 10
        }
        return cond()
    }
}
