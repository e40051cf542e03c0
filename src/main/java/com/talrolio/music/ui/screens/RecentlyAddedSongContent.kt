/*
 * Shows one recently added song as a track row and routes each of its actions to the view model. A
 * tap plays recentlyAdded from this song, then opens now playing. Adding to
 * a playlist only stores the song in pendingSong for the caller to handle.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.TrackRow

@Composable
internal fun LazyItemScope.RecentlyAddedSongContent(
    song: Song,
    vm: AppViewModel,
    recentlyAdded: List<Song>,
    onOpenNowPlaying: () -> Unit,
    pendingSong: MutableState<Song?>,
) {
    val isFav = vm.isFavourite(song.id)
    TrackRow(
        song,
        false,
        isFav,
        onClick = { vm.playSongs(recentlyAdded, recentlyAdded.indexOf(song)); onOpenNowPlaying() },
        onToggleFavourite = { vm.toggleFavourite(song.id) },
        onPlayNext = { vm.playNext(song) },
        onAddToQueue = { vm.addToQueue(song) },
        onAddToPlaylist = { pendingSong.value = song },
    )
}
