/*
 * Returns a lambda that appends the song to the queue through the view model.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal fun AddToQueueClick(
    vm: AppViewModel,
    song: Song,
) = { vm.addToQueue(song) }
