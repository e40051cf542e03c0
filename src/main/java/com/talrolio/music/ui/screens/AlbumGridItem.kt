/*
 * Draws one album cell of a lazy grid: artwork, then the title, then a line with the artist and
 * song count. Tapping anywhere in the cell opens the album. The cell looks up its album by index
 * in items. The tap goes through an OpenAlbumAction, which hands the album id to onOpenAlbum.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.talrolio.music.data.Album
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

internal class AlbumGridItem(private val items: List<Album>, private val onOpenAlbum: (Long) -> Unit) {
@Composable
    fun LazyGridItemScope.Item(index: Int) {
        val album = items[index]
        // Keyed on both inputs, so the same action object survives recomposition and is rebuilt
        // only when the callback or the album changes.
        val onClick = remember(onOpenAlbum, album) { OpenAlbumAction(onOpenAlbum, album) }
        Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
            Artwork(uri = album.artUri, size = 150.dp, shape = RoundedCornerShape(18.dp))
            Spacer(Modifier.height(8.dp))
            Text(album.name, color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
            // Both text lines are cut to a single line and end in an ellipsis when too long.
            Text("${album.artist} · ${album.songCount} songs", color = textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
