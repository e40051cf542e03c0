/*
 * Works as a click handler object that captures the queue, the start song and the navigation
 * callback.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

/** Plays the favourites list starting at [song], then opens the now-playing screen. */
internal class PlayFavouriteSong(
    private val vm: AppViewModel,
    private val favouriteSongs: List<Song>,
    private val song: Song,
    private val onOpenNowPlaying: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // indexOf returns the first equal element, so a duplicated song starts at its first
        // occurrence.
        vm.playSongs(favouriteSongs, favouriteSongs.indexOf(song))
        onOpenNowPlaying()
    }
}
