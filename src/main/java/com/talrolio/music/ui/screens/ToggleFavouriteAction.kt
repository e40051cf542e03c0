/*
 * Click handler that passes the captured song's id to vm.toggleFavourite every time it runs.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class ToggleFavouriteAction(
    private val vm: AppViewModel,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        vm.toggleFavourite(song.id)
    }
}
