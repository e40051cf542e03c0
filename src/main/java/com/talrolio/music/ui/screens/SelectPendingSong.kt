package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState
import com.talrolio.music.data.Song

// Stores the song in the screen's pending-song state.
internal fun SelectPendingSong(
    song: Song,
    setPendingSong: MutableState<Song?>,
) = { setPendingSong.value = song }
