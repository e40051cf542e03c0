/*
 * Shows the song library grouped by folder: a list of folders with song counts, and a detail
 * screen listing one folder's songs. Both screens read the view model's library state and
 * recompute their lists only when the song list changes. Tapping a folder hands its display name
 * to onOpenFolder, and the detail screen filters songs by that same name, so both must use
 * folderName. The detail screen starts playback through the view model and then calls the
 * now-playing callback.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.PlayAllRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SwarCard
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textSecondary

/**
 * Songs with an empty or whitespace-only folder share one fallback label. Because the detail
 * screen matches on this label, a folder literally named "Unknown folder" lists together with
 * those songs.
 */
private fun folderName(song: Song): String = song.folder.ifBlank { "Unknown folder" }

@Composable
fun FoldersScreen(vm: AppViewModel, onOpenFolder: (String) -> Unit) {
    val library by vm.library.collectAsState()
    // Folder name paired with its songs, ordered case-insensitively by name
    val folders = remember(library.songs) {
        // The map step turns the grouped entries into pairs so they can be sorted and used as list
        // items; for example, folders "b" and "A" end up ordered "A", "b".
        library.songs.groupBy { folderName(it) }
            .map { (name, songs) -> name to songs }
            .sortedBy { (name, _) -> name.lowercase() }
    }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Folders", "${folders.size} folders")
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // The folder name is a valid key because groupBy yields exactly one entry per name.
            items(folders, key = { it.first }) { (folder, songs) ->
                SwarCard(
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 5.dp),
                    onClick = { onOpenFolder(folder) }
                ) {
                    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.size(46.dp).background(surface2, RoundedCornerShape(14.dp)), contentAlignment = Alignment.Center) {
                            Icon(Icons.Filled.Folder, null, tint = LocalAccent.current.accent, modifier = Modifier.size(24.dp))
                        }
                        Spacer(Modifier.width(12.dp))
                        Column(Modifier.weight(1f)) {
                            Text(folder, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text("${songs.size} songs", color = textSecondary, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
            // Reached only when the library has no songs, since every song falls into some folder.
            if (folders.isEmpty()) item {
                SwarCard(modifier = Modifier.padding(16.dp).fillMaxWidth(), accent = true) {
                    Text("Add media folders from Settings.", modifier = Modifier.padding(18.dp))
                }
            }
        }
    }
}

@Composable
fun FolderDetailScreen(vm: AppViewModel, folder: String, onBack: () -> Unit, onOpenNowPlaying: () -> Unit) {
    val library by vm.library.collectAsState()
    // Filters on the mapped name rather than song.folder so the "Unknown folder" entry finds the
    // songs with blank folders; the titles are then sorted without regard to case.
    val songs = remember(library.songs, folder) { library.songs.filter { folderName(it) == folder }.sortedBy { it.title.lowercase() } }
    // Holds the song whose "+ Playlist" button was tapped; while it is non-null the dialog below
    // is shown.
    var selectedForPlaylist by remember { mutableStateOf<Song?>(null) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(folder, "${songs.size} songs", onBack = onBack)
        // Play and shuffle controls are hidden for an empty folder, so playSongs is never called
        // with an empty list from here.
        if (songs.isNotEmpty()) {
            PlayAllRow(
                onPlay = { vm.playSongs(songs, 0); onOpenNowPlaying() },
                onShuffle = { vm.shufflePlay(songs); onOpenNowPlaying() }
            )
            Spacer(Modifier.height(8.dp))
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
            // Song ids must be unique within the folder, because LazyColumn rejects duplicate
            // keys.
            items(songs, key = { it.id }) { song ->
                SwarCard(modifier = Modifier.padding(horizontal = 16.dp, vertical = 5.dp), onClick = { vm.playSongs(songs, songs.indexOfFirst { it.id == song.id }); onOpenNowPlaying() }) {
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Artwork(song.artUri, size = 52.dp, shape = RoundedCornerShape(14.dp))
                        Spacer(Modifier.width(11.dp))
                        Column(Modifier.weight(1f)) {
                            Text(song.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            Text(song.artist, color = textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                        }
                        // Only records the choice; the dialog itself is composed after the list.
                        TextButton(onClick = { selectedForPlaylist = song }) { Text("+ Playlist") }
                    }
                }
            }
            if (songs.isEmpty()) item { Text("No songs found in this folder.", modifier = Modifier.padding(18.dp), color = textSecondary) }
        }
    }
    // Placed outside the Column so the dialog does not take part in the screen layout; its dismiss
    // callback clears the selection, which removes the dialog.
    selectedForPlaylist?.let { song ->
        AddToPlaylistDialog(vm, song.id, { selectedForPlaylist = null })
    }
}
