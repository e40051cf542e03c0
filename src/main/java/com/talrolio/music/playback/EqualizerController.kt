/*
 * Holds one platform equalizer tied to a single audio session and publishes its bands, levels,
 * presets and switch state as StateFlows for the UI. attach builds the effect and fills the flows.
 * setEnabled, setBandLevel and applyPreset change the effect and mirror the result into the flows,
 * and release drops it. The enabled choice outlives any one equalizer, so a choice made before
 * attach is applied when the effect is built.
 */
package com.talrolio.music.playback

import android.media.audiofx.Equalizer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Bridges Android's native [Equalizer] to the in-app EQ UI. Best-effort by design:
 * every touch of the platform effect is wrapped in runCatching so a missing or
 * failing equalizer leaves [available] false instead of crashing.
 */
object EqualizerController {

    /**
     * Null until attach succeeds and again after release; every later call uses safe access, so it
     * does nothing while this is null.
     */
    private var equalizer: Equalizer? = null
    /**
     * Session the current equalizer serves; -1 means none, so any positive id gets past attach's
     * guard.
     */
    private var sessionId = -1

    private val _available = MutableStateFlow(false)
    val available: StateFlow<Boolean> = _available.asStateFlow()

    private val _enabled = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()

    private val _bands = MutableStateFlow<List<EqBand>>(emptyList())
    val bands: StateFlow<List<EqBand>> = _bands.asStateFlow()

    /** Current level (millibels) per band, index-aligned with [bands]. */
    private val _levels = MutableStateFlow<List<Short>>(emptyList())
    val levels: StateFlow<List<Short>> = _levels.asStateFlow()

    private val _presets = MutableStateFlow<List<String>>(emptyList())
    val presets: StateFlow<List<String>> = _presets.asStateFlow()

    /** Index of the last applied platform preset. */
    private val _presetIndex = MutableStateFlow(0)
    val presetIndex: StateFlow<Int> = _presetIndex.asStateFlow()

    fun attach(audioSessionId: Int) {
        // Ids of zero or below are rejected, and repeating the current session keeps the existing
        // effect and its levels as they are.
        if (audioSessionId <= 0 || audioSessionId == sessionId) return
        runCatching { equalizer?.release() }
        equalizer = null
        // Cleared before building, so if construction throws, available stays false and no effect
        // is held.
        _available.value = false
        runCatching {
            val eq = Equalizer(0, audioSessionId)
            val range = eq.bandLevelRange
            val bandList = (0 until eq.numberOfBands).map { b ->
                val idx = b.toShort()
                // Integer division drops any sub-hertz remainder before the label is built.
                val freqHz = eq.getCenterFreq(idx) / 1000 // API reports milliHertz
                EqBand(idx, labelFor(freqHz), range[0], range[1])
            }
            // Mirror the user's master choice onto the new equalizer.
            eq.enabled = _enabled.value
            equalizer = eq
            sessionId = audioSessionId
            _bands.value = bandList
            // Reads the levels the new effect starts with; a band whose level can't be read shows
            // as 0.
            _levels.value = bandList.map { runCatching { eq.getBandLevel(it.index) }.getOrDefault(0) }
            // Presets whose name can't be read are skipped.
            _presets.value = (0 until eq.numberOfPresets).mapNotNull {
                runCatching { eq.getPresetName(it.toShort()) }.getOrNull()
            }
            // Set last, so available turns true only after bands, levels and presets are all
            // filled.
            _available.value = true
        }
    }

    fun setEnabled(on: Boolean) {
        _enabled.value = on
        runCatching { equalizer?.enabled = on }
    }

    /**
     * The levels flow changes even when the platform call fails or no equalizer is attached; an
     * out-of-range band leaves the list unchanged.
     */
    fun setBandLevel(band: Short, level: Short) {
        runCatching { equalizer?.setBandLevel(band, level) }
        val updated = _levels.value.toMutableList()
        if (band in updated.indices) updated[band.toInt()] = level
        _levels.value = updated
    }

    /**
     * Does nothing without an equalizer; presetIndex and levels change only if usePreset succeeds,
     * and levels are read again because a preset overwrites every band.
     */
    fun applyPreset(position: Int) {
        val eq = equalizer ?: return
        runCatching {
            eq.usePreset(position.toShort())
            _presetIndex.value = position
            _levels.value = _bands.value.map {
                runCatching { eq.getBandLevel(it.index) }.getOrDefault(0)
            }
        }
    }

    /**
     * Bands, levels, presets and the enabled choice keep their last values; resetting sessionId
     * lets the next attach rebuild, even for the same session.
     */
    fun release() {
        runCatching { equalizer?.release() }
        equalizer = null
        sessionId = -1
        _available.value = false
    }

    /** 60 -> "60", 6300 -> "6.3k": the usual graphic-EQ band labels. */
    private fun labelFor(freqHz: Int): String =
        if (freqHz >= 1000) "%.1fk".format(freqHz / 1000f) else freqHz.toString()
}
