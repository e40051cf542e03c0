/*
 * A phone's audio hardware, for the start (AppHost), where Robolectric's own AudioTrack takes sound
 * as fast as it is given and its equalizer has bands at 0 Hz, a flat level range and no presets.
 * AudioOutputStandIn plays each track's frames at its sample rate on the clock that the main looper
 * advances: the playback head moves only while playing, holds while paused or stopped, starts over
 * on flush, and a write takes only what fits in the track's buffer. EqualizerStandIn is a phone's
 * platform equalizer: five bands, levels from -1500 to 1500 millibels that read back as set, and
 * ten named presets, each setting all five bands.
 */
package com.talrolio.music.host

import android.media.AudioFormat
import android.media.AudioTrack
import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import android.os.SystemClock
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowEqualizer

@Implements(AudioTrack::class)
class AudioOutputStandIn : ShadowAudioTrack() {
    @RealObject private lateinit var track: AudioTrack
    private var written = 0L
    private var head = 0L
    private var playing = false
    /** The clock time (ns) up to which [head] has been moved. */
    private var clock = 0L

    /** Moves the head by the frames played since [clock]; with nothing left to play, time passes unused. */
    @Synchronized private fun advance() {
        val now = SystemClock.elapsedRealtimeNanos()
        if (!playing) return run { clock = now }
        val frames = (now - clock) * track.sampleRate / 1_000_000_000L
        head = minOf(written, head + frames)
        clock = if (head == written) now else clock + frames * 1_000_000_000L / track.sampleRate
    }

    @Synchronized private fun take(bytes: Int): Int {
        advance()
        val frameSize = track.channelCount * AudioFormat.getBytesPerSample(track.audioFormat)
        val frames = minOf(bytes / frameSize.toLong(), track.bufferSizeInFrames - (written - head)).coerceAtLeast(0)
        written += frames
        return frames.toInt() * frameSize
    }

    @Implementation
    override fun native_write_byte(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, format: Int, isBlocking: Boolean) =
        take(sizeInBytes)

    @Implementation
    override fun native_write_native_bytes(audioData: ByteBuffer, positionInBytes: Int, sizeInBytes: Int, format: Int, blocking: Boolean) =
        take(sizeInBytes)

    @Implementation
    override fun getPlaybackHeadPosition(): Int = advance().let { head.toInt() }

    @Implementation
    protected fun native_start() = advance().also { playing = true }

    @Implementation
    protected fun native_pause() = advance().also { playing = false }

    @Implementation
    protected fun native_stop() = advance().also { playing = false }

    /** As on a phone, a flush while playing does nothing. */
    @Implementation
    override fun flush() {
        if (playing) return
        head = 0
        written = 0
    }
}

@Implements(Equalizer::class)
class EqualizerStandIn : ShadowEqualizer() {
    private val levels = ShortArray(CENTRES_MILLIHERTZ.size)

    @Implementation
    override fun native_getParameter(psize: Int, param: ByteArray, vsize: Int, value: ByteArray): Int {
        val p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder())
        val band = if (psize >= 8) p.getInt(4) else 0
        val out = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder())
        when (p.getInt(0)) {
            Equalizer.PARAM_NUM_BANDS -> out.putShort(levels.size.toShort())
            Equalizer.PARAM_LEVEL_RANGE -> out.putShort(MIN_LEVEL).putShort(MAX_LEVEL)
            Equalizer.PARAM_BAND_LEVEL -> out.putShort(levels[band])
            Equalizer.PARAM_CENTER_FREQ -> out.putInt(CENTRES_MILLIHERTZ[band])
            Equalizer.PARAM_GET_NUM_OF_PRESETS -> out.putShort(PRESETS.size.toShort())
            Equalizer.PARAM_GET_PRESET_NAME -> out.put(PRESETS[band].first.toByteArray()).put(0)
            else -> return super.native_getParameter(psize, param, vsize, value)
        }
        return out.position()
    }

    @Implementation
    override fun native_setParameter(psize: Int, param: ByteArray, vsize: Int, value: ByteArray): Int {
        val p = ByteBuffer.wrap(param).order(ByteOrder.nativeOrder())
        val v = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder())
        when (p.getInt(0)) {
            Equalizer.PARAM_BAND_LEVEL -> levels[p.getInt(4)] = v.getShort(0).coerceIn(MIN_LEVEL, MAX_LEVEL)
            Equalizer.PARAM_CURRENT_PRESET -> PRESETS[v.getShort(0).toInt()].second.copyInto(levels)
            else -> return super.native_setParameter(psize, param, vsize, value)
        }
        return AudioEffect.SUCCESS
    }

    private companion object {
        const val MIN_LEVEL: Short = -1500
        const val MAX_LEVEL: Short = 1500
        val CENTRES_MILLIHERTZ = intArrayOf(60_000, 230_000, 910_000, 3_600_000, 14_000_000)
        val PRESETS = listOf(
            "Normal" to shortArrayOf(300, 0, 0, 0, 300),
            "Classical" to shortArrayOf(500, 300, -200, 400, 400),
            "Dance" to shortArrayOf(600, 0, 200, 400, 100),
            "Flat" to shortArrayOf(0, 0, 0, 0, 0),
            "Folk" to shortArrayOf(300, 0, 0, 200, -100),
            "Heavy Metal" to shortArrayOf(400, 100, 900, 300, 0),
            "Hip Hop" to shortArrayOf(500, 300, 0, 100, 300),
            "Jazz" to shortArrayOf(400, 200, -200, 200, 500),
            "Pop" to shortArrayOf(-100, 200, 500, 100, -200),
            "Rock" to shortArrayOf(500, 300, -100, 300, 500),
        )
    }
}
