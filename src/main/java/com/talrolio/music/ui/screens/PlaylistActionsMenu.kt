/*
 * Packages the dropdown items as a callable object, so one instance can be passed wherever a
 * ColumnScope content lambda is expected. Both items act on the captured playlist's id and then
 * write false to the shared menuOpen state, which its owner reads to hide the menu.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.talrolio.music.data.Playlist
import com.talrolio.music.ui.AppViewModel

// Content of a playlist's overflow dropdown: open the playlist or delete it, closing the menu either way.
internal class PlaylistActionsMenu(
    private val onOpenPlaylist: (String) -> Unit,
    private val playlist: Playlist,
    private val vm: AppViewModel,
    private val menuOpen: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The callback gets only the id string and runs before the menu state is cleared.
        DropdownMenuItem(
            text = { Text("Open") },
            onClick = {
                onOpenPlaylist(playlist.id)
                menuOpen.value = false
            },
        )
        // Deletion goes through the view model by id.
        DropdownMenuItem(
            text = { Text("Delete", color = MaterialTheme.colorScheme.error) },
            onClick = {
                vm.deletePlaylist(playlist.id)
                menuOpen.value = false
            },
        )
    }
}
