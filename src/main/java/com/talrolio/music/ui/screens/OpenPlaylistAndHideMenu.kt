/*
 * A callback that clears menuOpen first and then passes the captured playlist's id to
 * onOpenPlaylist.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState
import com.talrolio.music.data.Playlist

/** Closes the menu and opens the playlist. */
private class OpenPlaylistAndHideMenu(
    private val onOpenPlaylist: (String) -> Unit,
    private val playlist: Playlist,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu state is already false by the time the playlist opens.
        menuOpen.value = false
        onOpenPlaylist(playlist.id)
    }
}
