/*
 * Renders two Compose screens from the view model's playlist state: a list of all playlists, and a
 * detail view of one playlist's songs. Both collect vm.playlists as state, so creating, deleting
 * or editing a playlist through the view model recomposes them. The list screen passes the chosen
 * playlist's id to onOpenPlaylist, and the detail screen looks that id up again on every
 * recomposition. Whether a dialog is shown is kept in local remembered state, and each dialog's
 * dismiss callback resets it.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.QueueMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.EmptyState
import com.talrolio.music.ui.components.ListRow
import com.talrolio.music.ui.components.PlayAllRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SongRow

@Composable
fun PlaylistsScreen(vm: AppViewModel, onOpenPlaylist: (String) -> Unit) {
    val playlists by vm.playlists.collectAsState()
    // When true, the create dialog below is composed; only the dialog's dismiss callback sets it
    // back to false.
    var creating by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Playlists", "${playlists.size} playlists") {
            IconButton(onClick = { creating = true }) { Icon(Icons.Rounded.Add, "Create playlist") }
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // Keying rows by playlist id ties each row's state to its playlist when others are
            // deleted; Compose requires these keys to be unique.
            items(playlists, key = { it.id }) { playlist ->
                ListRow(
                    title = playlist.name,
                    subtitle = "${playlist.songIds.size} songs",
                    leading = { Artwork(null, 58.dp, RoundedCornerShape(18.dp)) { Icon(Icons.Rounded.QueueMusic, null) } },
                    onClick = { onOpenPlaylist(playlist.id) },
                    menu = {
                        IconButton(onClick = { vm.deletePlaylist(playlist.id) }) { Icon(Icons.Rounded.Delete, "Delete") }
                    },
                )
            }
            // Added only when there are no rows, so the list is never blank.
            if (playlists.isEmpty()) item { EmptyState("No playlists yet", "Create a playlist and add songs from any list.") }
        }
    }
    if (creating) {
        // The first lambda receives the entered name and creates the playlist; the second clears
        // creating so the dialog leaves composition.
        CreatePlaylistDialog({ name -> vm.createPlaylist(name) }, { creating = false })
    }
}

@Composable
fun PlaylistDetailScreen(vm: AppViewModel, playlistId: String, onBack: () -> Unit, onOpenNowPlaying: () -> Unit) {
    val playlists by vm.playlists.collectAsState()
    val library by vm.library.collectAsState()
    // A deleted or unknown id leaves playlist null, so songs is empty, the title falls back to
    // "Playlist" and the empty state shows.
    val playlist = playlists.firstOrNull { it.id == playlistId }
    // Keyed on the playlist object and the library's songs, so songsOfPlaylist reruns only when
    // either changes, not on every recomposition.
    val songs = remember(playlist, library.songs) { playlist?.let { vm.songsOfPlaylist(it) }.orEmpty() }
    var songToAdd by remember { mutableStateOf<Song?>(null) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(playlist?.name ?: "Playlist", "${songs.size} songs", onBack = onBack)
        if (songs.isNotEmpty()) {
            // Play starts at index 0, the first song; both actions then open the now-playing
            // screen.
            PlayAllRow(onPlay = { vm.playSongs(songs, 0); onOpenNowPlaying() }, onShuffle = { vm.shufflePlay(songs); onOpenNowPlaying() })
            Spacer(Modifier.height(8.dp))
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
            items(songs, key = { it.id }) { song ->
                SongRow(
                    song = song,
                    onClick = { vm.playSongs(songs, songs.indexOf(song)); onOpenNowPlaying() },
                    trailing = {
                        IconButton(onClick = { vm.removeFromPlaylist(playlistId, song.id) }) { Icon(Icons.Rounded.Delete, "Remove") }
                    },
                    onAddToPlaylist = { songToAdd = song },
                )
            }
            if (songs.isEmpty()) item { EmptyState("Empty playlist", "Use + on songs to add them here.") }
        }
    }
    // A non-null songToAdd shows the add dialog for that song; its dismiss lambda clears
    // songToAdd.
    songToAdd?.let { AddToPlaylistDialog(vm, it.id) { songToAdd = null } }
}
