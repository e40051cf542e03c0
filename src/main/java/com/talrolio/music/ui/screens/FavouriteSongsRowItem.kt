/*
 * Turns the favourites list into a horizontally scrolling strip of cards. Tapping a card plays the
 * whole favourites list starting from that song, then calls onOpenNowPlaying so the caller can
 * show the now-playing screen.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.SongCard

// Horizontal row of favourite songs shown as cards inside the home list.
@Composable
internal fun LazyItemScope.FavouriteSongsRowItem(
    favouriteSongs: List<Song>,
    vm: AppViewModel,
    onOpenNowPlaying: () -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Cards are keyed by song id, so ids must be unique within favouriteSongs; Compose lazy
        // lists reject duplicate keys.
        items(favouriteSongs, key = { it.id }) { song ->
            SongCard(song, onClick = { vm.playSongs(favouriteSongs, favouriteSongs.indexOf(song)); onOpenNowPlaying() })
        }
    }
}
