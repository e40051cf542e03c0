/*
 * A callback that sets menuOpen to false and then asks the view model to delete the captured
 * playlist by its id.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState
import com.talrolio.music.data.Playlist
import com.talrolio.music.ui.AppViewModel

/** Closes the menu and deletes the playlist. */
private class DeletePlaylistAction(
    private val vm: AppViewModel,
    private val playlist: Playlist,
    private val menuOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        vm.deletePlaylist(playlist.id)
    }
}
