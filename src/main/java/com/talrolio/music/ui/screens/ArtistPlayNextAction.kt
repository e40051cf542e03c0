/*
 * Click handler that asks the view model to play the captured song next.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class ArtistPlayNextAction(private val vm: AppViewModel, private val song: Song) : () -> Unit {
    override fun invoke() {
        vm.playNext(song)
    }
}
