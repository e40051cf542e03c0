/*
 * Supplies the fixed pieces of a search results view as composable values. Three plain blocks give
 * an icon and two lines of text for when nothing matches. Four lazy-list item bodies head the
 * Songs, Albums, Artists and Playlists sections. The headers share font size, weight and colour,
 * so only the spacing around them differs. SearchScreen puts them together: songs, albums, artists
 * and playlists whose names contain the typed text, ignoring case. A song plays the matching songs
 * from it and opens the player, an album or artist opens its screen, and a playlist plays.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.ListRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SongRow
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary
import com.talrolio.music.ui.theme.textTertiary

/**
 * A null content description marks the icon as decorative, so screen readers skip it.
 */
internal val noResultsIcon: @Composable () -> Unit = { Icon(Icons.Filled.SearchOff, null, Modifier.size(60.dp), tint = textTertiary) }

internal val noResultsTitle: @Composable () -> Unit = { Text("No results", color = textPrimary, fontSize = 16.sp) }

internal val noResultsMessage: @Composable () -> Unit = { Text("Nothing matched that search.", color = textSecondary, fontSize = 13.sp) }

/**
 * Songs is the one header with no spacer above it; it uses 8 dp of top padding instead and leaves
 * 6 dp below.
 */
internal val songsHeader: @Composable LazyItemScope.() -> Unit = {
    Text("Songs", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
    Spacer(Modifier.height(6.dp))

}

/**
 * Albums is the one header that leaves 8 dp below itself rather than 6 dp.
 */
internal val albumsHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Albums", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}

internal val artistsHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Artists", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))

}

internal val playlistsHeader: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Playlists", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))

}

@Composable
fun SearchScreen(
    vm: AppViewModel,
    onGoAlbum: (Long) -> Unit,
    onGoArtist: (String) -> Unit,
    onOpenPlayer: () -> Unit,
) {
    val library by vm.library.collectAsState()
    val allPlaylists by vm.playlists.collectAsState()
    var query by rememberSaveable { mutableStateOf("") }
    var pendingSong by remember { mutableStateOf<Song?>(null) }
    val text = query.trim()
    fun matches(name: String) = text.isNotEmpty() && name.contains(text, ignoreCase = true)
    val songs = library.songs.filter { matches(it.title) }
    val albums = library.albums.filter { matches(it.name) }
    val artists = library.artists.filter { matches(it.name) }
    val playlists = allPlaylists.filter { matches(it.name) }

    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Search")
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            placeholder = { Text("Songs, albums, artists, playlists") },
            leadingIcon = { Icon(Icons.Filled.Search, null) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
        )
        if (text.isNotEmpty() && songs.isEmpty() && albums.isEmpty() && artists.isEmpty() && playlists.isEmpty()) {
            Column(Modifier.fillMaxWidth().padding(top = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                noResultsIcon()
                Spacer(Modifier.height(10.dp))
                noResultsTitle()
                noResultsMessage()
            }
        }
        LazyColumn(contentPadding = PaddingValues(start = 4.dp, end = 4.dp, bottom = 20.dp)) {
            if (songs.isNotEmpty()) {
                item(content = songsHeader)
                items(songs, key = { "song-${it.id}" }) { song ->
                    SongRow(song, onAddToPlaylist = { pendingSong = song }) {
                        vm.playSongs(songs, songs.indexOf(song)); onOpenPlayer()
                    }
                }
            }
            if (albums.isNotEmpty()) {
                item(content = albumsHeader)
                items(albums, key = { "album-${it.id}" }) { album ->
                    ListRow(album.name, album.artist, leading = { Artwork(album.artUri, 48.dp) }, onClick = { onGoAlbum(album.id) })
                }
            }
            if (artists.isNotEmpty()) {
                item(content = artistsHeader)
                items(artists, key = { "artist-${it.name}" }) { artist ->
                    ListRow(
                        artist.name, "${artist.songCount} songs",
                        leading = { Artwork(null, 48.dp) { Icon(Icons.Filled.Person, null, tint = textSecondary) } },
                        onClick = { onGoArtist(artist.name) },
                    )
                }
            }
            if (playlists.isNotEmpty()) {
                item(content = playlistsHeader)
                items(playlists, key = { "playlist-${it.id}" }) { playlist ->
                    ListRow(
                        playlist.name, "${playlist.songIds.size} songs",
                        leading = { Artwork(null, 48.dp) { Icon(Icons.Filled.QueueMusic, null, tint = textSecondary) } },
                        onClick = { vm.playSongs(vm.songsOfPlaylist(playlist)); onOpenPlayer() },
                    )
                }
            }
        }
    }
    pendingSong?.let { song -> AddToPlaylistDialog(vm, song.id) { pendingSong = null } }
}
