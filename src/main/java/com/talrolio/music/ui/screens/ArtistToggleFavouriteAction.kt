/*
 * Click handler that toggles the captured song's favourite state by its id.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class ArtistToggleFavouriteAction(private val vm: AppViewModel, private val song: Song) : () -> Unit {
    override fun invoke() {
        vm.toggleFavourite(song.id)
    }
}
