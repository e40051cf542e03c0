/*
 * Draws one Now Playing queue row as an invoke extension on LazyItemScope, so a lazy list can call
 * it once per index. Each call reads the song at that index from the shared player state, and row
 * taps and remove taps go back to the view model with the same index. The current song, view
 * model, state holder and palette are fixed when the object is built.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.PlayerUiState
import com.talrolio.music.ui.theme.AccentPalette
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * One row in the Now Playing queue list: position, title and artist, with a
 * button that removes the item. Tapping the row jumps to that queue item.
 */
internal class NowPlayingQueueItem(private val currentSong: Song?, private val vm: AppViewModel, private val state: State<PlayerUiState>, private val palette: AccentPalette) {
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        // The index must be within the queue's bounds or this lookup throws; reading state.value
        // here makes the row recompose when the player state changes.
        val song = state.value.queue[index]
        // Rows match by id, not position, so a song queued twice highlights both rows; with no
        // current song the right side is null.
        val isCurrent = song.id == currentSong?.id   // highlight now-playing row
        // The click lambda is remembered per view model and index, and it sends the position
        // rather than the song.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable(onClick = remember(vm, index) { { vm.jumpToQueueItem(index) } })
                .padding(horizontal = 20.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Positions are zero-based, so index 0 shows "1"; the fixed 26dp width keeps titles
            // aligned.
            Text(
                text = "${index + 1}",
                style = MaterialTheme.typography.bodyMedium,
                color = if (isCurrent) palette.accent else textSecondary,
                modifier = Modifier.width(26.dp),
            )
            // Weight 1f gives this column the width left between the number and the button, so
            // long text is cut with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(song.title, style = MaterialTheme.typography.titleMedium,
                    color = if (isCurrent) palette.accent else textPrimary,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(song.artist, style = MaterialTheme.typography.bodyMedium,
                    color = textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            // Removal is also by position, with the lambda remembered per view model and index
            // like the row click.
            IconButton(onClick = remember(vm, index) { { vm.removeQueueItem(index) } }) { Icon(Icons.Filled.Close, contentDescription = "Remove", tint = textSecondary, modifier = Modifier.size(18.dp)) }
        }
    }
}
