/*
 * Click handler that starts playback of songs at the first entry equal to song, then opens the
 * now-playing view.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class ArtistPlaySongsAction(private val vm: AppViewModel, private val songs: List<Song>, private val song: Song, private val onOpenNowPlaying: () -> Unit) : () -> Unit {
    override fun invoke() {
        vm.playSongs(songs, songs.indexOf(song))
        onOpenNowPlaying()
    }
}
