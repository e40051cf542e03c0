/*
 * Shows a still, full-screen splash that reads the current accent palette and centers a column
 * holding a circular badge with a note icon, the app title and a tagline. It keeps no state and
 * takes no input.
 */
package com.talrolio.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.talrolio.music.ui.theme.Ink
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Branded intro screen.
 *
 * Drawn with Compose (a music note glyph over a themed gradient disc) so it always
 * matches the current accent palette.
 */
@Composable
fun SplashScreen() {
    // Every gradient below comes from this palette, so changing the provided accent recolors the
    // screen on recomposition.
    val palette = LocalAccent.current
    // Ink fills two of the three evenly spaced stops, so the accent tint fades out over the top
    // third and the lower two thirds stay solid Ink.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(palette.accent.copy(alpha = 0.35f), Ink, Ink))),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 118dp outer disc shows the palette gradient. The 96dp inner disc leaves an 11dp
            // gradient ring on each side, since (118 - 96) / 2 = 11.
            Box(
                modifier = Modifier
                    .size(118.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(palette.gradient)),
                contentAlignment = Alignment.Center,
            ) {
                // A 22% Ink overlay dims the gradient inside the ring and frames the 46dp icon.
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .clip(CircleShape)
                        .background(Ink.copy(alpha = 0.22f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // With a null contentDescription, accessibility services skip the icon, and
                    // the title text names the screen.
                    Icon(Icons.Filled.MusicNote, contentDescription = null, modifier = Modifier.size(46.dp), tint = Ink)
                }
            }
            Spacer(Modifier.height(22.dp))
            Text("Swar Music", color = textPrimary, style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(6.dp))
            // The extra letter spacing sets the tagline apart from the title.
            Text("your music, offline", color = textSecondary, letterSpacing = 1.5.sp, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
