/*
 * Returns a lambda that asks the view model to play the song next.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal fun PlayNextClick(
    vm: AppViewModel,
    song: Song,
) = { vm.playNext(song) }
