/*
 * Returns a lambda that toggles the favourite state by song id.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel

internal fun ToggleFavouriteClick(
    vm: AppViewModel,
    song: Song,
) = { vm.toggleFavourite(song.id) }
