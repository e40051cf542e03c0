/*
 * Two private composables for the now-playing screen. ActionIcon stacks an icon above a tiny label
 * inside a rounded, tappable column. LyricsSheet shows a modal sheet whose body depends only on
 * its loading and text arguments. The caller owns that state and decides when the sheet is
 * composed.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Part of the now-playing screen's composables: a small icon button with its label,
 * and the bottom sheet that shows a track's lyrics.
 */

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
