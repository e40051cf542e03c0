/*
 * Draws an album header inside a lazy grid item: the artwork, the title, the artist with a song
 * count, and play and shuffle buttons. Both buttons pass the same songs list to the view model and
 * then call onOpenNowPlaying, so playback is requested before the now-playing screen opens.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talrolio.music.data.Album
import com.talrolio.music.data.Song
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.components.PlayAllRow
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

@Composable
internal fun LazyGridItemScope.AlbumDetailHeader(
    album: Album?,
    songs: List<Song>,
    vm: AppViewModel,
    onOpenNowPlaying: () -> Unit,
) {
    // All children are centred across the full item width, inside 20dp of side padding.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Artwork(
            uri = album?.artUri,
            size = 220.dp,
            shape = RoundedCornerShape(26.dp),
        )
        Spacer(Modifier.height(16.dp))
        // A null album shows an empty title rather than failing.
        Text(album?.name.orEmpty(), color = textPrimary, style = MaterialTheme.typography.headlineMedium)
        // With artist "A" and 12 songs this reads "A · 12 songs". The count always comes from
        // songs, even when album is null.
        Text(
            "${album?.artist.orEmpty()} · ${songs.size} songs",
            color = textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(16.dp))
        // Play starts at index 0 in list order, while shuffle leaves the order to the view model.
        PlayAllRow(
            onPlay = { vm.playSongs(songs, 0); onOpenNowPlaying() },
            onShuffle = { vm.shufflePlay(songs); onOpenNowPlaying() },
            modifier = Modifier.padding(horizontal = 0.dp),
        )
        Spacer(Modifier.height(8.dp))
    }
}
