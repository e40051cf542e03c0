/*
 * Builds a click handler. Calling it only returns the lambda; playback starts when the lambda
 * runs.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal fun PlaySongClick(
    vm: AppViewModel,
    songs: List<Song>,
    song: Song,
    onOpenNowPlaying: () -> Unit,
) = {
    val startIndex = songs.indexOf(song)
    vm.playSongs(songs, startIndex)
    onOpenNowPlaying()
}
