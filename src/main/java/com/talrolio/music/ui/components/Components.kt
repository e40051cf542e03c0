/*
 * The shared building blocks of every screen: titles, section headers, pills, cards, artwork
 * tiles, song and track rows, list rows and empty states. They draw with the theme's colours and
 * the current accent, and report taps only through their callbacks.
 */
package com.talrolio.music.ui.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.PlaylistAdd
import androidx.compose.material.icons.automirrored.filled.PlaylistAddCheck
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.sharp.ChevronRight
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.talrolio.music.data.Song
import com.talrolio.music.ui.formatDuration
import com.talrolio.music.ui.theme.Ink
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface1
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/** Icons drawn in the sharp style. */
object SharpIcons {
    val ChevronRight: ImageVector get() = Icons.Sharp.ChevronRight
}

/** A screen's heading: optional back arrow, title, optional subtitle, then trailing actions. */
@Composable
fun ScreenTitle(
    title: String,
    subtitle: String? = null,
    onBack: (() -> Unit)? = null,
    actions: @Composable () -> Unit = {},
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = if (onBack == null) 20.dp else 4.dp, end = 8.dp, top = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = textPrimary) }
        }
        Column(Modifier.weight(1f)) {
            Text(title, color = textPrimary, style = MaterialTheme.typography.headlineMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle != null) Text(subtitle, color = textSecondary, style = MaterialTheme.typography.bodyMedium)
        }
        actions()
    }
}

@Composable
fun SectionHeader(title: String, action: String, onAction: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 8.dp, top = 16.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = textPrimary, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
        TextButton(onClick = onAction) { Text(action, color = LocalAccent.current.accent) }
    }
}

/** Accent-filled rounded button. */
@Composable
fun FilledPill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    Pill(text, onClick, modifier, icon, LocalAccent.current.accent, Ink)
}

/** Quiet rounded button on a surface colour. */
@Composable
fun GhostPill(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    Pill(text, onClick, modifier, icon, surface2, textPrimary)
}

@Composable
private fun Pill(text: String, onClick: () -> Unit, modifier: Modifier, icon: ImageVector?, background: Color, content: Color) {
    Row(
        modifier
            .clip(RoundedCornerShape(24.dp))
            .background(background)
            .clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, null, tint = content, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(6.dp))
        }
        Text(text, color = content, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.labelLarge)
    }
}

/** Play all and Shuffle, side by side. */
@Composable
fun PlayAllRow(onPlay: () -> Unit, onShuffle: () -> Unit, modifier: Modifier = Modifier) {
    Row(modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        FilledPill("Play all", onPlay, icon = Icons.Filled.PlayArrow)
        GhostPill("Shuffle", onShuffle, icon = Icons.Filled.Shuffle)
    }
}

/** A rounded card on the first surface colour, or on the soft accent when [accent] is set. */
@Composable
fun SwarCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    accent: Boolean = false,
    content: @Composable () -> Unit,
) {
    Box(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .background(if (accent) LocalAccent.current.accentSoft else surface1)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
    ) { content() }
}

/**
 * Cover art in a square of [size]: the placeholder shows until the image at [uri] loads, and stays
 * when there is none.
 */
@Composable
fun Artwork(
    uri: Uri?,
    size: Dp,
    shape: Shape = RoundedCornerShape(14.dp),
    modifier: Modifier = Modifier,
    placeholder: @Composable () -> Unit = { Icon(Icons.Filled.MusicNote, null, tint = textSecondary) },
) {
    Box(modifier.size(size).clip(shape).background(surface2), contentAlignment = Alignment.Center) {
        placeholder()
        if (uri != null) {
            AsyncImage(model = uri, contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop)
        }
    }
}

/** A song as a card for horizontal rows: artwork over title and artist. */
@Composable
fun SongCard(song: Song, onClick: () -> Unit) {
    Column(Modifier.width(132.dp).clip(RoundedCornerShape(18.dp)).clickable(onClick = onClick)) {
        Artwork(song.artUri, 132.dp, RoundedCornerShape(18.dp))
        Spacer(Modifier.height(6.dp))
        Text(song.title, color = textPrimary, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(song.artist, color = textSecondary, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** A tappable row with a leading tile, two lines of text and an optional trailing menu. */
@Composable
fun ListRow(
    title: String,
    subtitle: String,
    leading: @Composable () -> Unit,
    onClick: () -> Unit,
    menu: @Composable () -> Unit = {},
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        leading()
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = textPrimary, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = textSecondary, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
        }
        menu()
    }
}

/**
 * One song in a list: artwork, title, artist (and album when [showAlbum]), then [trailing] and an
 * add-to-playlist button whose icon shows whether the song is already in a playlist.
 */
@Composable
fun SongRow(
    song: Song,
    showAlbum: Boolean = true,
    inPlaylist: Boolean = false,
    trailing: @Composable () -> Unit = {},
    onAddToPlaylist: () -> Unit,
    onClick: () -> Unit,
) {
    ListRow(
        title = song.title,
        subtitle = if (showAlbum) "${song.artist} · ${song.album}" else "${song.artist} · ${formatDuration(song.durationMs)}",
        leading = { Artwork(song.artUri, 48.dp) },
        onClick = onClick,
        menu = {
            trailing()
            IconButton(onClick = onAddToPlaylist) {
                Icon(
                    if (inPlaylist) Icons.AutoMirrored.Filled.PlaylistAddCheck else Icons.AutoMirrored.Filled.PlaylistAdd,
                    "Add to playlist",
                    tint = if (inPlaylist) LocalAccent.current.accent else textSecondary,
                )
            }
        },
    )
}

/**
 * One track with a favourite heart and a menu of Play next, Add to queue and Add to playlist;
 * [actions], when given, sits before the menu.
 */
@Composable
fun TrackRow(
    song: Song,
    selected: Boolean,
    favourite: Boolean,
    onClick: () -> Unit,
    onToggleFavourite: () -> Unit,
    onPlayNext: () -> Unit,
    onAddToQueue: () -> Unit,
    onAddToPlaylist: () -> Unit,
    actions: (@Composable () -> Unit)? = null,
) {
    val accent = LocalAccent.current.accent
    var menuOpen by remember { mutableStateOf(false) }
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(start = 20.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Artwork(song.artUri, 48.dp)
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Text(song.title, color = if (selected) accent else textPrimary, style = MaterialTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(song.artist, color = textSecondary, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        IconButton(onClick = onToggleFavourite) {
            Icon(
                if (favourite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                if (favourite) "Unfavourite" else "Favourite",
                tint = if (favourite) accent else textSecondary,
            )
        }
        actions?.invoke()
        Box {
            IconButton(onClick = { menuOpen = true }) { Icon(Icons.Filled.MoreVert, "More", tint = textSecondary) }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                DropdownMenuItem(text = { Text("Play next") }, onClick = { menuOpen = false; onPlayNext() })
                DropdownMenuItem(text = { Text("Add to queue") }, onClick = { menuOpen = false; onAddToQueue() })
                DropdownMenuItem(text = { Text("Add to playlist") }, onClick = { menuOpen = false; onAddToPlaylist() })
            }
        }
    }
}

/** A centred icon, title and message for a list with nothing in it. */
@Composable
fun EmptyState(title: String, message: String, icon: ImageVector = Icons.Filled.MusicNote) {
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, null, tint = textSecondary, modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(12.dp))
        Text(title, color = textPrimary, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(4.dp))
        Text(message, color = textSecondary, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
    }
}
