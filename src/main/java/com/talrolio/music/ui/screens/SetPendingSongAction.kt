/*
 * Click handler that writes song into the shared pendingSong state, replacing whatever value it
 * held before.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState

import com.talrolio.music.data.Song

internal class SetPendingSongAction(
    private val song: Song,
    private val pendingSong: MutableState<Song?>
) : () -> Unit {
    override fun invoke() {
        pendingSong.value = song
    }
}
