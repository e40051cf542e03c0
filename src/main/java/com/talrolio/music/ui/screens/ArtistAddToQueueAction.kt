/*
 * Click handler that passes the captured song to the view model's addToQueue.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class ArtistAddToQueueAction(private val vm: AppViewModel, private val song: Song) : () -> Unit {
    override fun invoke() {
        vm.addToQueue(song)
    }
}
