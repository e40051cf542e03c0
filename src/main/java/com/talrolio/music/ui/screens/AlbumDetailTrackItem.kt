/*
 * Draws one track row in an album detail grid and routes its actions to the view model. Each row
 * reads its song from items by position, but a tap starts playback from songs. Add-to-playlist
 * only stores the song in pendingSongState for other code to read.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.TrackRow

internal class AlbumDetailTrackItem(
    private val items: List<Song>,
    private val vm: AppViewModel,
    private val songs: List<Song>,
    private val onOpenNowPlaying: () -> Unit,
    private val pendingSongState: MutableState<Song?>,
) {
@Composable
    fun LazyGridItemScope.TrackItem(index: Int) {
        val song = items[index]
        TrackRow(
            song = song,
            selected = false,
            favourite = vm.isFavourite(song.id),
            onClick = {
                vm.playSongs(songs, songs.indexOf(song))
                onOpenNowPlaying()
            },
            onToggleFavourite = { vm.toggleFavourite(song.id) },
            onPlayNext = { vm.playNext(song) },
            onAddToQueue = { vm.addToQueue(song) },
            onAddToPlaylist = { pendingSongState.value = song },
        )
    }
}
