/*
 * Click handler that starts playback of songs from the position of song, then calls
 * onOpenNowPlaying.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class PlaySongFromFolderAction(
    private val vm: AppViewModel,
    private val songs: List<Song>,
    private val song: Song,
    private val onOpenNowPlaying: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // indexOf gives the first equal entry, or -1 when song is absent.
        vm.playSongs(songs, songs.indexOf(song))
        onOpenNowPlaying()
    }
}
