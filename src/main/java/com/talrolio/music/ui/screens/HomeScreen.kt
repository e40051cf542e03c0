/*
 * The home tab: shortcuts to every part of the library, the song now playing, albums of recently
 * played songs, favourites, playlists and the newest songs. Every entry reports through its
 * callback; the newest songs' add-to-playlist opens AddToPlaylistDialog for that song.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.GhostPill
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SectionHeader
import com.talrolio.music.ui.components.SwarCard
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Builds the home list from five flows on vm and three lists derived from them, and adds each
 * later section only when its list has entries. The add-to-playlist dialog is composed after the
 * LazyColumn, not inside it, and it shows whenever pendingSong holds a song. Its dismiss callback
 * sets pendingSong back to null, which removes the dialog on the next composition.
 */
@Composable
fun HomeScreen(
    vm: AppViewModel,
    onAlbumClick: (Long) -> Unit,
    onSongsClick: () -> Unit,
    onPlaylistsClick: () -> Unit,
    onFavouritesClick: () -> Unit,
    onAlbumsClick: () -> Unit,
    onArtistsClick: () -> Unit,
    onFoldersClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onSearchClick: () -> Unit,
    onNowPlayingClick: () -> Unit,
    onPlaylistClick: (String) -> Unit,
) {
    // collectAsState turns each flow into Compose state, so any new value recomposes the screen
    // and the remember blocks keyed on it.
    val library by vm.library.collectAsState()
    val recentIds by vm.recentIds.collectAsState()
    val favourites by vm.favourites.collectAsState()
    val player by vm.player.collectAsState()
    // Unlike the flows above, playlists stays a State and is not unwrapped. It is read through
    // .value for the emptiness check and passed whole to PlaylistsRow.
    val playlists = vm.playlists.collectAsState()
    // pendingSong is remembered, so it survives recomposition. Null means no dialog is shown.
    val pendingSong = remember { mutableStateOf<Song?>(null) }
    // Albums of recently played songs, most recent first, each once.
    val recentAlbums = remember(library, recentIds) {
        // vm.recentSongs() is read inside the block, but the block reruns only when library or
        // recentIds change. distinct keeps the first occurrence of each album id. For example,
        // recent songs from albums 7, 3 and 7 give [7, 3]. An id with no matching album in
        // library.albums is dropped by mapNotNull.
        vm.recentSongs().map { it.albumId }.distinct().mapNotNull { id -> library.albums.firstOrNull { it.id == id } }
    }
    // Recomputed only when library or favourites change, even though vm.favouriteSongs() is what
    // builds the list.
    val favouriteSongs = remember(library, favourites) { vm.favouriteSongs() }
    // Gives the ten songs with the largest addedAt, newest first, or all of them when there are
    // fewer than ten. Songs with equal addedAt keep their library order, because the sort is
    // stable.
    val recentlyAdded = remember(library) { library.songs.sortedByDescending { it.addedAt }.take(10) }
    // Each entry pairs a label with its callback. The list is rebuilt on every composition.
    val shortcuts = listOf(
        "Songs" to onSongsClick,
        "Albums" to onAlbumsClick,
        "Artists" to onArtistsClick,
        "Folders" to onFoldersClick,
        "Favourites" to onFavouritesClick,
        "Playlists" to onPlaylistsClick,
    )

    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 20.dp)) {
        item {
            // The subtitle counts every song in the library. The trailing lambda places the search
            // and settings buttons in the title row.
            ScreenTitle("Swar Music", "${library.songs.size} songs") {
                IconButton(onClick = onSearchClick) { Icon(Icons.Filled.Search, "Search", tint = textPrimary) }
                IconButton(onClick = onSettingsClick) { Icon(Icons.Filled.Settings, "Settings", tint = textPrimary) }
            }
        }
        item {
            // Two rows of three, so every shortcut shows on a narrow screen.
            Column(Modifier.padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // With six entries, chunked(3) gives [Songs, Albums, Artists] and [Folders,
                // Favourites, Playlists]. A seventh entry would start a third row holding a single
                // pill.
                shortcuts.chunked(3).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each Pair is destructured into the pill's label and its click handler.
                        row.forEach { (label, onClick) -> GhostPill(label, onClick) }
                    }
                }
            }
        }
        // The now-playing card is added as an item only while currentSong is non-null. With
        // nothing current, the list has no item for it.
        player.currentSong?.let { song ->
            item {
                // Tapping anywhere on the card calls onNowPlayingClick.
                SwarCard(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), onClick = onNowPlayingClick, accent = true) {
                    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Artwork(song.artUri, 48.dp)
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text("NOW PLAYING", color = textSecondary, style = MaterialTheme.typography.labelSmall)
                            // A long title is cut to one line with an ellipsis, so the card keeps
                            // its height.
                            Text(song.title, color = textPrimary, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
        // Each section adds its header and its content together, so a header never appears without
        // rows below it.
        if (recentAlbums.isNotEmpty()) {
            item { SectionHeader("Recently played", "Albums", onAlbumsClick) }
            // RecentAlbumsRow is called directly in the LazyColumn scope, unlike the other
            // sections, whose rows are wrapped in item.
            RecentAlbumsRow(recentAlbums, onAlbumClick)
        }
        if (favouriteSongs.isNotEmpty()) {
            item { FavouritesHeader(onFavouritesClick) }
            item { FavouriteSongsRowItem(favouriteSongs, vm, onNowPlayingClick) }
        }
        if (playlists.value.isNotEmpty()) {
            PlaylistsHeaderItem(onPlaylistsClick)
            item { PlaylistsRow(playlists, onPlaylistClick) }
        }
        if (recentlyAdded.isNotEmpty()) {
            item { RecentlyAddedHeaderItem(onSongsClick) }
            // Keying rows by song id lets Compose keep each row's state when the order changes.
            // LazyColumn requires keys to be unique, so two songs with the same id would fail
            // here.
            items(recentlyAdded, key = { it.id }) { song ->
                RecentlyAddedSongContent(song, vm, recentlyAdded, onNowPlayingClick, pendingSong)
            }
        }
    }
    // Passes only the song's id. Dismissing the dialog clears pendingSong.
    pendingSong.value?.let { song -> AddToPlaylistDialog(vm, song.id) { pendingSong.value = null } }
}
