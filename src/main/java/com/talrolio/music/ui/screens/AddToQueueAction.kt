/*
 * Click handler that hands the captured song to vm.addToQueue each time it runs.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class AddToQueueAction(
    private val vm: AppViewModel,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        vm.addToQueue(song)
    }
}
