/*
 * Renders the album and artist browsing screens, each collecting the view model's library flow as
 * Compose state so every new snapshot recomposes it. The two list screens only report a tapped
 * album id or artist name through their callbacks, leaving navigation to the caller, which then
 * shows the matching detail screen. The detail screens derive their song list through the view
 * model and pass that list to playback or queue calls, opening the now-playing screen after
 * playback starts. Each detail screen also remembers a selected song whose non-null value keeps
 * the add-to-playlist dialog on screen until it is dismissed.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.FilledPill
import com.talrolio.music.ui.components.GhostPill
import com.talrolio.music.ui.components.PlayAllRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SharpIcons
import com.talrolio.music.ui.components.SongRow
import com.talrolio.music.ui.theme.textSecondary
import com.talrolio.music.ui.theme.textTertiary

/** Albums in a two-column grid. */
@Composable
fun AlbumsScreen(vm: AppViewModel, onOpenAlbum: (Long) -> Unit) {
    // Collecting here makes the subtitle count, the grid cells and the empty message all follow
    // the latest library snapshot together.
    val state by vm.library.collectAsState()
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(title = "Albums", subtitle = "${state.albums.size} albums")
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 20.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keying cells by album id keeps each cell's state attached to its album when the list
            // changes; the lazy grid rejects duplicate keys, so album ids must be unique.
            items(state.albums, key = { it.id }) { album ->
                Column(
                    Modifier.clickable { onOpenAlbum(album.id) }
                ) {
                    // The cover fills the cell width at a 1:1 ratio, so its size follows the
                    // column width of the fixed two-column grid.
                    Artwork(
                        uri = album.artUri,
                        size = 160.dp,
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f)
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(
                        album.name,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        "${album.artist} · ${album.songCount} songs",
                        modifier = Modifier.padding(horizontal = 4.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The empty message is one extra item spanning every column, so it sits across the
            // full grid width instead of in the first column.
            if (state.albums.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        "No albums.",
                        modifier = Modifier.padding(vertical = 40.dp),
                        style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary)
                    )
                }
            }
        }
    }
}
@Composable
fun AlbumDetailScreen(
    vm: AppViewModel,
    albumId: Long,
    onBack: () -> Unit,
    onOpenNowPlaying: () -> Unit
) {
    val state by vm.library.collectAsState()
    val album = state.albums.firstOrNull { it.id == albumId }
    // The song list is recomputed only when the library's song list or the album id changes; other
    // library updates reuse the remembered list.
    val songs = remember(state.songs, albumId) { vm.songsOfAlbum(albumId) }
    // Holds the song whose add-to-playlist action was tapped; null means no dialog is shown.
    var addSong by remember { mutableStateOf<Song?>(null) }

    Column(Modifier.fillMaxSize()) {
        // When no album in the snapshot matches the id, the title falls back to a fixed label, and
        // the header below uses the same fallbacks.
        ScreenTitle(title = album?.name ?: "Album", onBack = onBack)
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            // The header is the first grid item, spanning the full line, so it scrolls away
            // together with the track rows.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no matching album, no art uri is passed, so the placeholder shows.
                    Artwork(
                        uri = album?.artUri,
                        size = 132.dp,
                        modifier = Modifier.size(132.dp)
                    )
                    Spacer(Modifier.width(18.dp))
                    Column(Modifier.weight(1f)) {
                        Text(
                            album?.name ?: "Album",
                            style = MaterialTheme.typography.titleLarge,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        // Missing album data shows as Unknown Artist and 0 songs, while the songs
                        // list below still comes from songsOfAlbum.
                        Text(
                            "${album?.artist ?: "Unknown Artist"} · ${album?.songCount ?: 0} songs",
                            style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary)
                        )
                        Spacer(Modifier.height(12.dp))
                        Row {
                            // Play starts the album list at index 0 and then opens the now-playing
                            // screen; Shuffle does the same through shufflePlay, while Queue only
                            // appends the songs and stays on this screen.
                            FilledPill(
                                "Play",
                                onClick = { vm.playSongs(songs, 0); onOpenNowPlaying() }
                            )
                            Spacer(Modifier.width(8.dp))
                            GhostPill(
                                "Shuffle",
                                onClick = { vm.shufflePlay(songs); onOpenNowPlaying() }
                            )
                            Spacer(Modifier.width(8.dp))
                            GhostPill("Queue", onClick = { songs.forEach(vm::addToQueue) })
                        }
                    }
                }
            }
            // A tap plays the whole album list from the tapped row's position, found by matching
            // ids; for the third song this calls playSongs(songs, 2).
            items(songs, key = { it.id }) { song ->
                SongRow(
                    song = song,
                    onClick = { vm.playSongs(songs, songs.indexOfFirst { it.id == song.id }); onOpenNowPlaying() },
                    showAlbum = false,
                    inPlaylist = vm.playlists.value.any { song.id in it.songIds },
                    onAddToPlaylist = { addSong = song }
                )
            }
        }
    }
    // The dialog is composed only while a song is selected; its dismiss callback resets the
    // selection to null, which removes the dialog on the next recomposition.
    addSong?.let { AddToPlaylistDialog(vm, it.id) { addSong = null } }
}

/** Artists as a single-column list. */
@Composable
fun ArtistsScreen(vm: AppViewModel, onOpenArtist: (String) -> Unit) {
    val state by vm.library.collectAsState()
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(title = "Artists", subtitle = "${state.artists.size} artists")
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            contentPadding = PaddingValues(bottom = 20.dp)
        ) {
            // Artists are keyed by name, so names must be unique within the list; the same name is
            // what onOpenArtist receives.
            items(state.artists, key = { it.name }) { artist ->
                Row(
                    Modifier.fillMaxWidth().clickable { onOpenArtist(artist.name) }.padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // No art uri is given for the artist avatar, unlike the album cells, which
                    // pass their album's art uri for their covers.
                    Artwork(null, 48.dp, RoundedCornerShape(14.dp))
                    Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text(artist.name, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text("${artist.albumCount} albums · ${artist.songCount} songs", style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary))
                    }
                    Icon(SharpIcons.ChevronRight, null, tint = textTertiary, modifier = Modifier.size(22.dp))
                }
            }
            // As on the albums screen, the empty message is a single full-width item added only
            // when the list is empty.
            if (state.artists.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text("No artists.", modifier = Modifier.padding(vertical = 40.dp), style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary))
                }
            }
        }
    }
}
@Composable
fun ArtistDetailScreen(
    vm: AppViewModel,
    artistName: String,
    onBack: () -> Unit,
    onOpenNowPlaying: () -> Unit
) {
    val state by vm.library.collectAsState()
    // The artist's songs are recomputed only when the library's song list or the artist name
    // changes.
    val songs = remember(state.songs, artistName) { vm.songsOfArtist(artistName) }
    var addSong by remember { mutableStateOf<Song?>(null) }

    Column(Modifier.fillMaxSize()) {
        // The subtitle counts the derived songs list rather than a stored artist field.
        ScreenTitle(title = artistName, subtitle = "${songs.size} songs", onBack = onBack)
        // The play and shuffle row appears only when the artist has songs, so neither action is
        // offered with an empty list.
        if (songs.isNotEmpty()) {
            PlayAllRow(
                onPlay = { vm.playSongs(songs, 0); onOpenNowPlaying() },
                onShuffle = { vm.shufflePlay(songs); onOpenNowPlaying() }
            )
            Spacer(Modifier.height(8.dp))
        }
        LazyVerticalGrid(
            columns = GridCells.Fixed(1),
            contentPadding = PaddingValues(bottom = 24.dp)
        ) {
            // A tap plays the artist list from the tapped song's position, as on the album screen;
            // showAlbum is not passed here, unlike the album rows.
            items(songs, key = { it.id }) { song ->
                SongRow(
                    song = song,
                    onClick = { vm.playSongs(songs, songs.indexOfFirst { it.id == song.id }); onOpenNowPlaying() },
                    inPlaylist = vm.playlists.value.any { song.id in it.songIds },
                    onAddToPlaylist = { addSong = song }
                )
            }
        }
    }
    // The same selection pattern as the album detail: a non-null song shows the dialog, and
    // dismissing it clears the selection.
    addSong?.let { AddToPlaylistDialog(vm, it.id) { addSong = null } }
}
