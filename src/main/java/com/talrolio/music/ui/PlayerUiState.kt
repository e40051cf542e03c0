/*
 * A snapshot of the playback controller for the UI: the current song and queue, play state,
 * position and duration, shuffle, repeat and speed. progress is derived from position and duration.
 */
package com.talrolio.music.ui

import androidx.media3.common.Player
import com.talrolio.music.data.Song

data class PlayerUiState(
    val ready: Boolean = false,
    val isPlaying: Boolean = false,
    val currentSong: Song? = null,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val shuffle: Boolean = false,
    val repeatMode: Int = Player.REPEAT_MODE_OFF,
    val speed: Float = 1f,
    val queue: List<Song> = emptyList(),
) {
    /** Position as a fraction of the duration; 0 while the duration is unknown. */
    val progress: Float
        get() = if (durationMs > 0) positionMs.toFloat() / durationMs else 0f
}
