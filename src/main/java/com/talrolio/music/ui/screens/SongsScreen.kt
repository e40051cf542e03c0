/*
 * Holds composable blocks as top-level values for callers to pass into slots; the two empty-state
 * bodies take LazyItemScope as receiver, so they run as lazy-list items.
 *
 * Two Compose screens show library songs as playable lists. Each one collects AppViewModel state
 * flows and builds a remembered list. Every play action passes that same list and a start index to
 * the view model, then calls onOpenNowPlaying. Tapping a row's add-to-playlist action stores the
 * song in local state, which shows AddToPlaylistDialog until its dismiss callback sets the state
 * back to null.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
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
import com.talrolio.music.ui.components.EmptyState
import com.talrolio.music.ui.components.PlayAllRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.components.SongRow
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.textPrimary

/**
 * "Sort" is the content description that accessibility services read out.
 */
internal val sortIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Sort, "Sort", tint = textPrimary)
}

internal val noSongsItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
        "Nothing here yet",
        "Songs stored on this device will appear here.",
    )
}

/**
 * Passes an outlined heart as a third argument, which matches the hint to tap the heart.
 */
internal val noFavouritesItem: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
        "No favourites yet",
        "Tap the heart on any track to keep it here.",
        Icons.Filled.FavoriteBorder,
    )
}

/**
 * A label's position is the sort index used by the when branches and the dropdown, so reordering
 * this list changes which sort each menu entry applies.
 */
val sortLabels = listOf("Title", "Artist", "Album", "Recently added", "Duration")

@Composable
fun SongsScreen(vm: AppViewModel, onOpenNowPlaying: () -> Unit) {
    val lib by vm.library.collectAsState()
    val songs = lib.songs
    // Read from vm.sortMode() only on first composition; after that, a menu choice updates both
    // the view model and this local value, so the screen re-sorts at once.
    var sortMode by remember { mutableStateOf(vm.sortMode()) }
    var pendingPlaylistSong by remember { mutableStateOf<Song?>(null) }
    // Sort modes are indices into sortLabels; recently added and duration sort newest/longest first.
    val sorted = remember(songs, sortMode) {
        // Any index other than 1 to 4, including 0, gives title order; lowercased keys make the
        // sort ignore case, and stable sorting keeps library order among equal keys.
        when (sortMode) {
            1 -> songs.sortedBy { it.artist.lowercase() }
            2 -> songs.sortedBy { it.album.lowercase() }
            3 -> songs.sortedByDescending { it.addedAt }
            4 -> songs.sortedByDescending { it.durationMs }
            else -> songs.sortedBy { it.title.lowercase() }
        }
    }

    Column(Modifier.fillMaxSize()) {
        // sortMode is used directly as an index into sortLabels here, so it must stay within 0 to
        // 4.
        ScreenTitle("Songs", "${sorted.size} tracks · sorted by ${sortLabels[sortMode]}") {
            Box {
                var open by remember { mutableStateOf(false) }
                IconButton(onClick = { open = true }) { sortIcon() }
                DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                    sortLabels.forEachIndexed { i, label ->
                        DropdownMenuItem(
                            text = { Text(label, color = if (i == sortMode) LocalAccent.current.accent else textPrimary) },
                            onClick = { vm.setSortMode(i); sortMode = i; open = false },
                        )
                    }
                }
            }
        }
        PlayAllRow(
            onPlay = { vm.playSongs(sorted, 0); onOpenNowPlaying() },
            onShuffle = { vm.shufflePlay(sorted); onOpenNowPlaying() },
        )
        Spacer(Modifier.height(10.dp))
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            // Song ids are the item keys, so they must be unique within the list; LazyColumn
            // rejects duplicate keys.
            items(sorted, key = { it.id }) { song ->
                SongRow(
                    song = song,
                    onClick = { vm.playSongs(sorted, sorted.indexOf(song)); onOpenNowPlaying() },
                    onAddToPlaylist = { pendingPlaylistSong = song },
                )
            }
            // When there are no songs, the placeholder is the only item in the list.
            if (sorted.isEmpty()) {
                item(content = noSongsItem)
            }
        }
    }

    pendingPlaylistSong?.let { song ->
        AddToPlaylistDialog(vm, song.id) { pendingPlaylistSong = null }
    }
}

@Composable
fun FavouritesScreen(vm: AppViewModel, onOpenNowPlaying: () -> Unit) {
    val favs by vm.favourites.collectAsState()
    val lib by vm.library.collectAsState()
    // Keeps library order rather than favouriting order, and drops favourite ids that no longer
    // match a library song.
    val list = remember(favs, lib.songs) { lib.songs.filter { favs.contains(it.id) } }
    var pendingPlaylistSong by remember { mutableStateOf<Song?>(null) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Favourites", "${list.size} songs")
        // With no favourites, the play and shuffle buttons and their spacer are left out, unlike
        // SongsScreen, which always shows them.
        if (list.isNotEmpty()) {
            PlayAllRow(
                onPlay = { vm.playSongs(list, 0); onOpenNowPlaying() },
                onShuffle = { vm.shufflePlay(list); onOpenNowPlaying() },
            )
            Spacer(Modifier.height(10.dp))
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 20.dp)) {
            items(list, key = { it.id }) { song ->
                SongRow(song, onAddToPlaylist = { pendingPlaylistSong = song }) {
                    vm.playSongs(list, list.indexOf(song)); onOpenNowPlaying()
                }
            }
            if (list.isEmpty()) {
                item(content = noFavouritesItem)
            }
        }
    }

    pendingPlaylistSong?.let { song ->
        AddToPlaylistDialog(vm, song.id) { pendingPlaylistSong = null }
    }
}
