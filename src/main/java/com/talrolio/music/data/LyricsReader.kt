/*
 * Pulls lyric text from an audio file's ID3v2 tag, reading on the IO dispatcher. read checks the
 * 10-byte header, derives the tag size and loads the tag body into a buffer capped at 4 MiB.
 * findLyrics then walks the frame headers to the lyrics frame, and decode skips that frame's
 * descriptor and converts the rest to text. Any exception or unopenable stream yields null.
 */
package com.talrolio.music.data

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads embedded lyrics straight out of the audio file's ID3v2 tag (the USLT frame).
 * Tags that don't carry lyrics just return null.
 */
object LyricsReader {
    suspend fun read(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        runCatching {
            val resolver = context.contentResolver
            // Read just the ID3v2 header first
            val lyrics = resolver.openInputStream(uri)?.use { input ->
                val h = ByteArray(10)
                // Keeps reading until all 10 header bytes arrive, since read may return fewer per
                // call; an early end of stream leaves off below 10.
                var off = 0
                while (off < 10) {
                    val r = input.read(h, off, 10 - off)
                    if (r <= 0) break
                    off += r
                }
                // A short stream or missing ID3 marker returns null from read at once, skipping
                // the rest.
                if (off < 10 || h[0] != 'I'.code.toByte() || h[1] != 'D'.code.toByte() || h[2] != '3'.code.toByte()) {
                    return@withContext null
                }
                val version = h[3].toInt() // 2 = ID3v2.2, 3 = ID3v2.3, 4 = ID3v2.4
                val flags = h[5].toInt() and 0xFF
                // a footer (flag 0x10) adds 10 more bytes to the tag
                val size = synchsafe(h, 6).let { if (flags and 0x10 != 0) it + 10 else it }
                // cap the read so a malformed tag can't blow up memory
                val payload = ByteArray(size.coerceIn(0, 4 * 1024 * 1024))
                // pos ends as the count of bytes actually read, which bounds the frame scan below.
                var pos = 0
                while (pos < payload.size) {
                    val r = input.read(payload, pos, payload.size - pos)
                    if (r <= 0) break
                    pos += r
                }
                findLyrics(payload, pos, version)
            }
            // The text produced inside use is trimmed, blank or absent text becomes null, and
            // getOrNull swallows any thrown exception.
            lyrics?.trim()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    private fun findLyrics(data: ByteArray, length: Int, version: Int): String? {
        var p = 0
        // Version 2 frame headers are 6 bytes: a 3-character id and a 3-byte size, no flags.
        val headerSize = if (version == 2) 6 else 10
        while (p + headerSize <= length) {
            val id = String(data, p, if (version == 2) 3 else 4, Charsets.ISO_8859_1)
            if (id[0] == '\u0000') break // padding after the last frame
            // Version 4 frame sizes are synchsafe; earlier versions use a plain big-endian int,
            // whose top byte version 2 leaves out.
            val frameSize = if (version >= 4) synchsafe(data, p + 4)
                else if (version == 2) beInt(data, p + 2) and 0xFFFFFF else beInt(data, p + 4)
            // A zero or negative size, or a frame running past the bytes read, ends the scan
            // instead of overrunning the buffer.
            if (frameSize <= 0 || p + headerSize + frameSize > length) break
            if (id == "USLT" || id == "ULT") {
                return decode(data, p + headerSize, frameSize)
            }
            p += headerSize + frameSize
        }
        return null
    }

    private fun decode(data: ByteArray, start: Int, size: Int): String? {
        // Needs at least the encoding byte, the 3-byte language and one more byte.
        if (size < 5) return null
        val encoding = data[start].toInt()
        var pos = start + 4 // skip encoding byte + 3-byte language
        val end = start + size

        // skip the (null-terminated) content descriptor
        when (encoding) {
            1, 2 -> { // UTF-16 with BOM / UTF-16BE: null terminator is two zero bytes
                // Steps two bytes at a time so the terminator check stays aligned to UTF-16 code
                // units.
                while (pos + 1 < end && !(data[pos].toInt() == 0 && data[pos + 1].toInt() == 0)) pos += 2
                pos += 2
            }
            else -> { // ISO-8859-1 / UTF-8: single zero byte
                while (pos < end && data[pos].toInt() != 0) pos++
                pos += 1
            }
        }
        // The descriptor used up the whole frame, leaving no lyric text.
        if (pos >= end) return null
        val bytes = data.copyOfRange(pos, end)
        val text = when (encoding) {
            0 -> String(bytes, Charsets.ISO_8859_1)
            1 -> String(bytes, Charsets.UTF_16)
            2 -> String(bytes, Charsets.UTF_16BE)
            else -> String(bytes, Charsets.UTF_8)
        }
        return text.replace("\u0000", "").trim()
    }

    /**
     * Each byte contributes 7 bits: bytes 00 00 02 01 give 2*128 + 1 = 257.
     */
    private fun synchsafe(d: ByteArray, o: Int): Int =
        ((d[o].toInt() and 0x7F) shl 21) or
            ((d[o + 1].toInt() and 0x7F) shl 14) or
            ((d[o + 2].toInt() and 0x7F) shl 7) or
            (d[o + 3].toInt() and 0x7F)

    /**
     * Plain 32-bit big-endian; a top byte of 0x80 or more yields a negative value.
     */
    private fun beInt(d: ByteArray, o: Int): Int =
        ((d[o].toInt() and 0xFF) shl 24) or
            ((d[o + 1].toInt() and 0xFF) shl 16) or
            ((d[o + 2].toInt() and 0xFF) shl 8) or
            (d[o + 3].toInt() and 0xFF)
}
