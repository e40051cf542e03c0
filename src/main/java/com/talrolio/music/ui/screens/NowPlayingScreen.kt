/*
 * Renders the now-playing screen from the view model's player state and favourites flows, and
 * sends every control tap back to the view model rather than changing playback itself. Remembered
 * local flags decide which of the queue, playlist, lyrics, equalizer and speed sheets is shown,
 * and each sheet's dismiss callback clears its own flag. Two launched effects run beside the
 * layout: one loads lyrics only while the lyrics sheet is open, and one spins the artwork disc
 * while playback runs and motion is allowed. QueueRow draws one queue entry and starts that song
 * through the view model when tapped.
 *
 * Shows a modal bottom sheet that lists a fixed set of playback speeds and marks the one equal to
 * current with the accent color and a check icon. Tapping a row passes that speed to onSelect and
 * then calls onDismiss, so the caller both applies the speed and hides the sheet.
 *
 * Two private composables for the now-playing screen. ActionIcon stacks an icon above a tiny label
 * inside a rounded, tappable column. LyricsSheet shows a modal sheet whose body depends only on
 * its loading and text arguments. The caller owns that state and decides when the sheet is
 * composed.
 *
 * Renders the equalizer bottom sheet entirely from EqualizerController's observable state and
 * keeps no state of its own. Each flow is collected into Compose state, so any change the
 * controller publishes recomposes the sheet. User actions go straight back to the controller
 * through setEnabled, applyPreset and setBandLevel, and the sheet redraws from whatever values the
 * controller emits next.
 */
package com.talrolio.music.ui.screens

import android.content.Intent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.QueueMusic
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.talrolio.music.data.LyricsReader
import com.talrolio.music.data.Song
import com.talrolio.music.playback.EqualizerController
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.Artwork
import com.talrolio.music.ui.formatDuration
import com.talrolio.music.ui.theme.AccentPalette
import com.talrolio.music.ui.theme.Ink
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.surface3
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

// Full-screen player: artwork disc with progress ring, title, seek bar, transport controls
// and the queue, playlist, lyrics, equalizer and speed sheets.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NowPlayingScreen(vm: AppViewModel, onClose: () -> Unit) {
    // Collected as state so any change to the player flow, such as position, progress, speed or
    // queue, recomposes the whole screen.
    val playerState = vm.player.collectAsState()
    val state by playerState
    val favourites by vm.favourites.collectAsState()
    val song = state.currentSong
    val accent = LocalAccent.current
    // False whenever nothing is playing, so the heart button shows its outlined, unhighlighted
    // look when there is no song.
    val isFavourite = song != null && favourites.contains(song.id)

    // Each show flag is owned by this screen; setting one to true adds its sheet at the end of
    // this function, and that sheet's dismiss lambda sets it back to false.
    var showQueue by remember { mutableStateOf(false) }
    var showPlaylists by remember { mutableStateOf(false) }
    var showLyrics by remember { mutableStateOf(false) }
    var showSpeed by remember { mutableStateOf(false) }
    val reduceMotion by vm.reduceMotion.collectAsState()
    var showEqualizer by remember { mutableStateOf(false) }
    // Lyrics text and its loading flag are produced by the effect below and passed straight into
    // LyricsSheet.
    var lyrics by remember { mutableStateOf<String?>(null) }
    var lyricsLoading by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Keyed on both the sheet flag and the song id, so lyrics are re-read when the sheet opens and
    // again if the track changes while it stays open. Closing the sheet starts the effect again
    // but skips the body, so the last lyrics stay in memory.
    LaunchedEffect(showLyrics, song?.id) {
        if (showLyrics) {
            lyricsLoading = true
            // With no current song the result is null rather than a read.
            lyrics = song?.let { LyricsReader.read(context, it.uri) }
            lyricsLoading = false
        }
    }

    // Remembered so the disc angle survives recomposition; pausing cancels the loop below and
    // leaves the angle where it stopped instead of resetting it.
    val rotation = remember { Animatable(0f) }
    // Restarts whenever play state, the reduce-motion setting or the song changes. When paused or
    // with reduced motion the effect returns at once, which freezes the disc at its current angle.
    LaunchedEffect(state.isPlaying, reduceMotion, song?.id) {
        if (!state.isPlaying || reduceMotion) return@LaunchedEffect
        while (true) {
            // Always animates one full turn from the current angle, at a linear rate of one
            // revolution per 32 seconds. For example, resuming at 200 degrees animates from 200 to
            // 560.
            rotation.animateTo(rotation.value + 360f, tween(32000, easing = LinearEasing))
            // Folds the angle back into 0 to 360 after each turn so the value never keeps growing;
            // 560 snaps to 200, which looks identical on screen.
            rotation.snapTo(rotation.value % 360f)
        }
    }

    // Children of this Box are drawn in order, so the gradient backdrop is at the back, then the
    // blurred artwork, then the radial glow, then the content column on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(accent.accent.copy(alpha = 0.45f), Ink, Ink)
                )
            )
    ) {
        // Only drawn when the song has artwork; a heavy blur at 30 percent alpha tints the
        // backdrop with the cover's colours.
        song?.artUri?.let { art ->
            AsyncImage(
                model = art,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(70.dp)
                    .alpha(0.3f),
                contentScale = ContentScale.Crop
            )
        }
        // A 430 dp radial glow in the accent colour that fades to transparent, placed behind the
        // header and the top of the disc.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(430.dp)
                .background(
                    Brush.radialGradient(
                        listOf(accent.accent.copy(alpha = 0.28f), Color.Transparent)
                    )
                )
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(6.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Dismissal is left entirely to the caller through onClose.
                IconButton(onClick = onClose) {
                    Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                }
                Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "PLAYING FROM",
                        style = MaterialTheme.typography.labelSmall,
                        color = textSecondary,
                        fontSize = 9.sp
                    )
                    Spacer(Modifier.height(2.dp))
                    // Falls back to a fixed label when nothing is playing; one line with ellipsis
                    // keeps long album names from pushing the speed and menu buttons off the row.
                    Text(
                        song?.album ?: "Your library",
                        style = MaterialTheme.typography.bodyMedium,
                        color = textPrimary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                // Shows the current playback speed through speedLabel and opens the speed sheet.
                TextButton(onClick = { showSpeed = true }) {
                    Text(speedLabel(state.speed), color = textSecondary, style = MaterialTheme.typography.labelLarge)
                }
                // Opens the same queue sheet as the Queue action at the bottom of the screen.
                IconButton(onClick = { showQueue = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
            }
            Spacer(Modifier.height(8.dp))
            // Takes all vertical space left over after the fixed rows, so the disc grows or
            // shrinks with the screen height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // A square sized from the available height; the layers inside are all full size
                // and differ only by their padding.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // The outer rim: this gradient circle starts 4 dp in, and the Ink circle above
                    // it starts 12 dp in, so only an 8 dp coloured band stays visible.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(4.dp)
                            .clip(CircleShape)
                            .background(
                                Brush.linearGradient(
                                    listOf(
                                        accent.accent.copy(alpha = 0.75f),
                                        surface3,
                                        accent.gradient.last().copy(alpha = 0.65f)
                                    )
                                )
                            )
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(12.dp)
                            .clip(CircleShape)
                            .background(Ink)
                    )
                    // Draws the progress ring at 7 dp padding so it sits inside the visible rim
                    // band, which runs from 4 to 12 dp.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(7.dp)
                    ) {
                        // A stroke is centred on its path, so the arc is inset by half the stroke
                        // width and shrunk by the full width to keep the whole 4 dp line inside
                        // the canvas. With 7 dp padding the ring covers 7 to 11 dp from the edge.
                        val ring = 4.dp.toPx()
                        val inset = ring / 2f
                        val oval = Size(size.width - ring, size.height - ring)
                        // The faint full circle is the unfilled track the progress arc is drawn
                        // over.
                        drawArc(
                            color = Color.White.copy(alpha = 0.1f),
                            startAngle = -90f, sweepAngle = 360f, useCenter = false,
                            topLeft = Offset(inset, inset), size = oval,
                            style = Stroke(width = ring, cap = StrokeCap.Round)
                        )
                        // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise by
                        // progress times 360; progress is clamped, so 0.25 gives a 90 degree arc
                        // and any value above 1 gives a full circle.
                        drawArc(
                            color = accent.accent,
                            startAngle = -90f, sweepAngle = state.progress.coerceIn(0f, 1f) * 360f, useCenter = false,
                            topLeft = Offset(inset, inset), size = oval,
                            style = Stroke(width = ring, cap = StrokeCap.Round)
                        )
                    }
                    // The rotating disc at 18 dp padding; graphicsLayer comes after clip, so the
                    // background, artwork and centre pieces all turn together by the animated
                    // angle.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(18.dp)
                            .shadow(24.dp, CircleShape)
                            .clip(CircleShape)
                            .graphicsLayer { rotationZ = rotation.value }
                            .background(Brush.linearGradient(listOf(accent.accent.copy(alpha = 0.35f), surface2)))
                    ) {
                        // Shows the cover when there is one, otherwise a music note icon on the
                        // gradient disc.
                        if (song?.artUri != null) {
                            AsyncImage(
                                model = song.artUri,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Icon(
                                Icons.Filled.MusicNote, null,
                                tint = textSecondary,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(72.dp)
                            )
                        }
                        // Vinyl centre hole.
                        Box(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(48.dp)
                                .clip(CircleShape)
                                .background(Ink.copy(alpha = 0.95f))
                        )
                        // The small accent dot drawn on top of the centre hole.
                        Box(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(10.dp)
                                .clip(CircleShape)
                                .background(accent.accent)
                        )
                    }
                }
            }
            Spacer(Modifier.height(20.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    // Placeholder texts fill the title and artist lines when no song is playing.
                    Text(
                        song?.title ?: "Nothing playing",
                        style = MaterialTheme.typography.headlineMedium,
                        color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        song?.artist ?: "Pick a song from your library",
                        style = MaterialTheme.typography.bodyLarge,
                        color = textSecondary, maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
                // Tapping does nothing when there is no song; otherwise the view model toggles the
                // favourite, and the new favourites set flows back in to switch the icon and
                // background.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(if (isFavourite) accent.accent.copy(alpha = 0.18f) else surface2)
                        .clickable { if (song != null) vm.toggleFavourite(song.id) },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = if (isFavourite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                        contentDescription = "Favourite",
                        tint = if (isFavourite) accent.accent else textSecondary,
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
            Spacer(Modifier.height(14.dp))
            // Holds the slider value while the user drags; when it is null the slider follows the
            // player position.
            var seekOverride by remember { mutableStateOf<Float?>(null) }
            // A zero or negative duration, before a track has loaded, is replaced by 1 ms so the
            // slider still gets a non-empty range of 0 to 1.
            val duration = if (state.durationMs > 0) state.durationMs else 1L
            // Clamped into the slider range, so a position reported past the end, such as 5000 ms
            // on a 4000 ms track, shows as 4000.
            val displayed = (seekOverride ?: state.positionMs.toFloat()).coerceIn(0f, duration.toFloat())
            Slider(
                value = displayed,
                onValueChange = { seekOverride = it },
                onValueChangeFinished = {
                    seekOverride?.let { vm.seekTo(it.toLong()) }
                    seekOverride = null
                },
                valueRange = 0f..duration.toFloat(),
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = accent.accent,
                    activeTrackColor = accent.accent,
                    inactiveTrackColor = Color.White.copy(alpha = 0.16f)
                )
            )
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // Uses the displayed value, so the elapsed time follows the thumb while dragging;
                // the total on the right is the raw duration, not the 1 ms fallback.
                Text(formatDuration(displayed.toLong()), style = MaterialTheme.typography.bodyMedium, color = textSecondary)
                Spacer(Modifier.weight(1f))
                Text(formatDuration(state.durationMs), style = MaterialTheme.typography.bodyMedium, color = textSecondary)
            }
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Tinted with the accent only while shuffle is on in the player state.
                IconButton(onClick = { vm.toggleShuffle() }) {
                    Icon(
                        imageVector = Icons.Filled.Shuffle,
                        contentDescription = "Shuffle",
                        tint = if (state.shuffle) accent.accent else textSecondary
                    )
                }
                IconButton(onClick = { vm.previous() }, modifier = Modifier.size(54.dp)) {
                    Icon(Icons.Filled.SkipPrevious, "Previous")
                }
                // A 96 dp radial glow is stacked behind the 74 dp gradient play button.
                Box(contentAlignment = Alignment.Center) {
                    Box(
                        modifier = Modifier
                            .size(96.dp)
                            .clip(CircleShape)
                            .background(
                                Brush.radialGradient(
                                    listOf(accent.accent.copy(alpha = 0.3f), Color.Transparent)
                                )
                            )
                    )
                    Box(
                        modifier = Modifier
                            .size(74.dp)
                            .clip(CircleShape)
                            .background(Brush.linearGradient(accent.gradient))
                            .clickable { vm.togglePlayPause() },
                        contentAlignment = Alignment.Center
                    ) {
                        // Crossfade fades between the pause and play icons whenever isPlaying
                        // changes.
                        Crossfade(state.isPlaying, label = "playPause") { playing ->
                            Icon(
                                imageVector = if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                                contentDescription = if (playing) "Pause" else "Play"
                            )
                        }
                    }
                }
                IconButton(onClick = { vm.next() }, modifier = Modifier.size(54.dp)) {
                    Icon(Icons.Filled.SkipNext, "Next")
                }
                IconButton(onClick = { vm.cycleRepeat() }) {
                    RepeatModeIcon(accent, playerState)()
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                ActionIcon(Icons.Filled.PlaylistAdd, "Playlist") { showPlaylists = true }
                ActionIcon(Icons.Filled.Subtitles, "Lyrics") { showLyrics = true }
                ActionIcon(Icons.Filled.GraphicEq, "Equalizer") { showEqualizer = true }
                // Does nothing with no song. Otherwise it sends the song's URI as an audio stream
                // through the system chooser; the read-grant flag lets the chosen app open that
                // URI.
                ActionIcon(Icons.Filled.Share, "Share") {
                    song?.let {
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            type = "audio/*"
                            putExtra(Intent.EXTRA_STREAM, it.uri)
                            putExtra(Intent.EXTRA_SUBJECT, it.title)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        context.startActivity(Intent.createChooser(intent, "Share song"))
                    }
                }
                ActionIcon(Icons.Filled.QueueMusic, "Queue") { showQueue = true }
            }
            Spacer(Modifier.height(18.dp))
        }
    }

    // The queue sheet lists every entry from the player state; Save hands the current queue to the
    // view model to store as a playlist.
    if (showQueue) {
        ModalBottomSheet(onDismissRequest = { showQueue = false }, containerColor = surface2) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Up next", style = MaterialTheme.typography.titleLarge, color = textPrimary, modifier = Modifier.weight(1f))
                TextButton(onClick = { vm.saveQueueAsPlaylist() }) { Text("Save", color = accent.accent) }
                Text("${state.queue.size} songs", style = MaterialTheme.typography.bodyMedium, color = textSecondary)
            }
            LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
                // Rows are built by index and read from the current queue, so a queue change
                // recomposes the sheet with the new list.
                items(state.queue.size) { index -> with(NowPlayingQueueItem(song, vm, playerState, accent)) { invoke(index) } }
                // Adds a single placeholder row only when the queue is empty.
                if (state.queue.isEmpty()) item { Text("Queue is empty") }
            }
        }
    }

    // Needs a song id, so the playlist dialog shows only while a song is playing; if the song
    // becomes null the dialog disappears even though the flag stays set.
    if (showPlaylists && song != null) {
        AddToPlaylistDialog(vm, song.id) { showPlaylists = false }
    }
    if (showLyrics) {
        // Receives the loading flag and text that the lyrics effect above fills in.
        LyricsSheet(lyricsLoading, lyrics) { showLyrics = false }
    }
    if (showEqualizer) {
        EqualizerSheet { showEqualizer = false }
    }
    if (showSpeed) {
        // Passes the current speed and forwards the chosen value to the view model; the sheet is
        // closed only through its dismiss callback.
        SpeedSheet(state.speed, { vm.setSpeed(it) }) { showSpeed = false }
    }
}

/**
 * One queue entry: artwork tile, title, artist and duration in a single row. Tapping passes the
 * Song itself, not its index, to the view model to start it.
 */
@Composable
private fun QueueRow(
    song: Song,
    model: AppViewModel,
    accent: AccentPalette
) {
    // clickable comes before padding, so the padded edges of the row respond to taps too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { model.jumpToQueueItem(model.player.value.queue.indexOf(song)) }
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Artwork(song.artUri, size = 42.dp)
        Spacer(Modifier.width(12.dp))
        // The text column takes the remaining width, and one-line ellipsis keeps the duration on
        // the right edge.
        Column(Modifier.weight(1f)) {
            Text(song.title, style = MaterialTheme.typography.bodyLarge,
                color = textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The artist line has no colour set here, so it uses the surrounding default content
            // colour.
            Text(song.artist, style = MaterialTheme.typography.bodyMedium,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // Shows the song's own stored duration, formatted with the same helper as the seek bar
        // labels.
        Text(
            formatDuration(song.durationMs),
            style = MaterialTheme.typography.bodyMedium,
            color = textSecondary
        )
    }
}

/**
 * A speed of exactly 1f gives "1x". Other values use Float's string form, so 1.5f gives "1.5x" and
 * 2f gives "2.0x".
 */
private fun speedLabel(speed: Float): String = if (speed == 1f) "1x" else "${speed}x"

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SpeedSheet(current: Float, onSelect: (Float) -> Unit, onDismiss: () -> Unit) {
    val accent = LocalAccent.current
    val options = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surface2) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 28.dp),
        ) {
            Text("Playback speed", color = textPrimary, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(10.dp))
            options.forEach { s ->
                val selected = s == current
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .clickable { onSelect(s); onDismiss() }
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Here 1f reads "1x (normal)" and 0.5f reads "0.5x".
                    Text(
                        text = if (s == 1f) "1x (normal)" else "${s}x",
                        style = MaterialTheme.typography.titleMedium,
                        color = if (selected) accent.accent else textPrimary,
                        modifier = Modifier.weight(1f),
                    )
                    if (selected) Icon(Icons.Filled.Check, null, tint = accent.accent, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

@Composable
private fun ActionIcon(vector: ImageVector, label: String, onClick: () -> Unit) {
    // Clipping comes before clickable so the ripple stays inside the rounded corners. Padding
    // comes after clickable, so the padded area is part of the touch target.
    Column(
        Modifier.clip(RoundedCornerShape(16.dp)).clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description, so screen readers announce the same
        // word that is shown.
        Icon(vector, label, Modifier.size(22.dp), tint = textSecondary)
        Spacer(Modifier.height(4.dp))
        Text(label, color = textSecondary, fontSize = 9.sp, style = MaterialTheme.typography.labelSmall)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LyricsSheet(loading: Boolean, text: String?, onDismiss: () -> Unit) {
    // Swiping down or tapping the scrim calls onDismiss. The sheet keeps no visibility state of
    // its own, so the caller must stop composing it to close it.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surface2) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 22.dp).padding(bottom = 28.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Lyrics", color = textPrimary, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            // The checks run in order, so loading wins even if a text is already present. A null
            // text then shows the fixed message, and any other text is shown in a box capped at
            // 420 dp that scrolls when the lyrics run longer.
            when {
                loading -> Text("Reading lyrics…", color = textSecondary, style = MaterialTheme.typography.bodyMedium)
                text == null -> Text(
                    "No embedded lyrics found for this track. Swar Music reads lyrics stored inside the audio file (ID3 USLT) and never fetches anything online.",
                    color = textSecondary, style = MaterialTheme.typography.bodyMedium
                )
                else -> Text(
                    text, color = textPrimary, style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())
                )
            }
        }
    }
}

// Shows the equalizer bottom sheet. It reads the equalizer state
// and lays out the enable switch, the presets row and one slider per band.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun EqualizerSheet(onDismiss: () -> Unit) {
    val accent = LocalAccent.current
    // collectAsState with no initial value needs a StateFlow, so each read starts from the flow's
    // current value and updates whenever it emits.
    val available by EqualizerController.available.collectAsState()
    val enabled by EqualizerController.enabled.collectAsState()
    val bands by EqualizerController.bands.collectAsState()
    val levels by EqualizerController.levels.collectAsState()
    val presets by EqualizerController.presets.collectAsState()
    val presetIndex by EqualizerController.presetIndex.collectAsState()

    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = surface2) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).padding(bottom = 28.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Equalizer", color = textPrimary, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                // The switch is disabled when no equalizer is available, so setEnabled cannot be
                // called in that case.
                Switch(checked = enabled, onCheckedChange = { EqualizerController.setEnabled(it) }, enabled = available)
            }
            if (!available) {
                Text(
                    "This device does not expose an audio equalizer for playback. Nothing else is affected.",
                    modifier = Modifier.padding(top = 14.dp),
                    color = textSecondary, style = MaterialTheme.typography.bodyMedium,
                )
                // Returning from the Column lambda keeps the header row and the message but skips
                // the presets and band sliders.
                return@Column
            }

            // When the presets list is empty, neither the label nor the chip row is shown.
            if (presets.isNotEmpty()) {
                Text("PRESET", modifier = Modifier.padding(top = 14.dp, bottom = 8.dp), color = textSecondary, style = MaterialTheme.typography.labelSmall)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A chip is highlighted only when its position equals presetIndex, so a
                    // presetIndex that matches no position leaves every chip plain.
                    items(presets.size) { idx ->
                        val selected = idx == presetIndex
                        Box(
                            modifier = Modifier
                                .background(if (selected) accent.accentSoft else surface3, RoundedCornerShape(20.dp))
                                .combinedClickable(onClick = { EqualizerController.applyPreset(idx) })
                                .padding(horizontal = 12.dp, vertical = 7.dp),
                        ) {
                            // getOrElse shows empty text rather than throwing if idx falls outside
                            // the list.
                            Text(presets.getOrElse(idx) { "" }, color = if (selected) accent.accent else textPrimary, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }

            Spacer(Modifier.height(8.dp))
            bands.forEachIndexed { i, band ->
                val value = if (i in levels.indices) levels[i].toInt() else 0
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(band.label, modifier = Modifier.width(46.dp), color = textSecondary, style = MaterialTheme.typography.bodyMedium)
                    Slider(
                        value = value.toFloat(),
                        onValueChange = { EqualizerController.setBandLevel(band.index, it.toInt().toShort()) },
                        valueRange = band.minLevel.toFloat()..band.maxLevel.toFloat(),
                        modifier = Modifier.weight(1f),
                        enabled = enabled,
                        colors = SliderDefaults.colors(thumbColor = accent.accent, activeTrackColor = accent.accent),
                    )
                    // Integer division truncates toward zero, so 1500 shows as 15 and -250 shows
                    // as -2.
                    Text("${value / 100}", modifier = Modifier.width(34.dp), color = textSecondary, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}
