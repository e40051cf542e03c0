/*
 * Adds one item to a lazy list that holds a horizontally scrolling row of album cards. Each card
 * shows cropped artwork, the album name and the artist. Tapping a card passes that album's id to
 * onOpenAlbum, so the caller decides what opening an album means.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talrolio.music.R
import com.talrolio.music.data.Album

internal fun LazyListScope.RecentAlbumsRow(
    recentAlbums: List<Album>,
    onOpenAlbum: (Long) -> Unit,
) {
    // The whole row is a single item of the outer list. The vertical list scrolls it as one unit,
    // while LazyRow handles the horizontal scrolling inside it.
    item {
        // The 20dp padding keeps the first and last cards away from the screen edges, while the
        // 14dp gap goes only between cards.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Keying by album id lets Compose keep each card's state with its album when the list
            // changes order; duplicate ids make LazyRow throw.
            items(
                items = recentAlbums,
                key = { it.id }
            ) { album ->
                Column(
                    modifier = Modifier
                        .width(140.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .clickable(role = Role.Button) { onOpenAlbum(album.id) }
                ) {
                    // When artUri is null, the ic_album fallback is shown, and a failed load shows
                    // the same drawable as its error image. Crop fills the whole 140dp square.
                    AsyncImage(
                        model = album.artUri,
                        contentDescription = null,
                        modifier = Modifier
                            .size(140.dp)
                            .clip(RoundedCornerShape(18.dp)),
                        contentScale = ContentScale.Crop,
                        fallback = painterResource(R.drawable.ic_album),
                        error = painterResource(R.drawable.ic_album)
                    )
                    Spacer(Modifier.height(5.dp))
                    // Name and artist are each held to one line and ellipsized, so every card
                    // keeps the same height whatever the text length.
                    Text(
                        album.name,
                        style = MaterialTheme.typography.labelLarge,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        album.artist,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
