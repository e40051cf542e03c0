/*
 * Click handler that hands the captured song to vm.playNext each time it runs.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal class PlayNextAction(
    private val vm: AppViewModel,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        vm.playNext(song)
    }
}
