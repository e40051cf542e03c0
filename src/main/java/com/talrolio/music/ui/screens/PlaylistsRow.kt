/*
 * Draws a horizontally scrolling row of playlist cards inside an item of an enclosing lazy list.
 * Each card is a tappable column with three parts: a square gradient tile with a music icon, the
 * playlist name and the song count. Tapping a card passes that playlist's id to onOpenPlaylist.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Playlist
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item, although the
 * body uses nothing from that scope.
 */
@Composable
internal fun LazyItemScope.PlaylistsRow(
    playlists: State<List<Playlist>>,
    onOpenPlaylist: (String) -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Reads the current list for this composition. An empty list draws an empty row that keeps
        // only its horizontal padding.
        val shown = playlists.value
        // Keying by playlist id lets each item's state follow its playlist when the list reorders.
        // Ids must be unique, because duplicate keys make the lazy row throw.
        items(
            items = shown,
            key = { it.id },
        ) { playlist ->
            Column(
                modifier = Modifier
                    .width(148.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .clickable(onClick = { onOpenPlaylist(playlist.id) }),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The tile is clipped before its background is drawn, so the gradient stays inside
                // the 18dp corners. The outer column's clip comes before clickable, which bounds
                // the click ripple to the same shape.
                Box(
                    modifier = Modifier
                        .size(148.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Brush.linearGradient(listOf(LocalAccent.current.accent.copy(alpha = 0.35f), surface2))),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null content description marks the icon as decorative.
                    Icon(Icons.Filled.QueueMusic, null, tint = textPrimary, modifier = Modifier.size(38.dp))
                }
                Spacer(Modifier.height(9.dp))
                // One line with an ellipsis keeps long names from making one card taller than the
                // others.
                Text(
                    playlist.name,
                    color = textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The count is the size of songIds, so a playlist with 12 ids shows "12 songs".
                Text("${playlist.songIds.size} songs", color = textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
