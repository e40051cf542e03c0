/*
 * Draws one playlist row for a lazy list index and wires the row's callbacks to the view model.
 * The row's song comes from items, but pressing play starts the separate songs list from that
 * song. The remembered lambdas keep the same identity across recompositions until their keys
 * change. The row's extra action removes the song from the playlist identified by playlistId.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.TrackRow

/** Item content for the playlist's track list: one track row per song. */
private class PlaylistItemContent(
    private val items: List<Song>,
    private val vm: AppViewModel,
    private val songs: List<Song>,
    private val onOpenNowPlaying: () -> Unit,
    private val pendingSong: MutableState<Song?>,
    private val playlistId: String
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items.
        val song = items[index]
        val favourite = vm.isFavourite(song.id)
        // This lambda is rebuilt only when vm, songs, song or onOpenNowPlaying changes.
        val onPlay = remember(vm, songs, song, onOpenNowPlaying) {
            {
                // Playback starts at the song's first occurrence in songs, so if the song appears
                // more than once, it begins at the earliest copy.
                vm.playSongs(songs, songs.indexOf(song))
                onOpenNowPlaying()
            }
        }
        val onToggleFavourite = remember(vm, song) { { vm.toggleFavourite(song.id) } }
        val onPlayNext = remember(vm, song) { { vm.playNext(song) } }
        val onAddToQueue = remember(vm, song) { { vm.addToQueue(song) } }
        // This only records the song in pendingSong; nothing is added to a playlist here.
        val onAddToPlaylist = remember(song) { { pendingSong.value = song } }
        TrackRow(
            song = song,
            false,
            favourite = favourite,
            onClick = onPlay,
            onToggleFavourite = onToggleFavourite,
            onPlayNext = onPlayNext,
            onAddToQueue = onAddToQueue,
            onAddToPlaylist = onAddToPlaylist,
            actions = {
                IconButton(
                    onClick = {
                        vm.removeFromPlaylist(playlistId, song.id)
                    },
                    content = {
                        Icon(Icons.Default.Delete, contentDescription = null)
                    }
                )
            }
        )
    }
}
