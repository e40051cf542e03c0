/*
 * Each helper only gets or sets the value of a Compose State, so a read made during composition
 * subscribes the caller to that state and it recomposes when the value changes.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.talrolio.music.playback.EqBand
import com.talrolio.music.ui.PlayerUiState

// Small state readers and writers used by the now-playing and equalizer screens.

internal fun readPlayerState(state: State<PlayerUiState>): PlayerUiState = state.value

private fun readFavouriteIds(state: State<Set<Long>>): Set<Long> = state.value

private fun readFlag(state: State<Boolean>): Boolean = state.value

/**
 * Assigning the value notifies the composables that read this state, so they recompose with the
 * new text.
 */
private fun writeText(state: MutableState<String>, value: String) { state.value = value }

private fun writeFloat(state: MutableState<Float>, value: Float) { state.value = value }

private fun readSwitch(state: State<Boolean>): Boolean = state.value

private fun readSwitchOther(state: State<Boolean>): Boolean = state.value

private fun readBands(state: State<List<EqBand>>): List<EqBand> = state.value

private fun readPresetLevels(state: State<List<Short>>): List<Short> = state.value

internal fun readPresetNames(state: State<List<String>>): List<String> = state.value

/**
 * Returns the value at the moment of the call, so a caller needing later updates must read again
 * during composition.
 */
internal fun readInt(state: State<Int>): Int = state.value
