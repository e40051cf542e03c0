/*
 * Settings: the accent palette (stored through setAccentIndex, which recolours the app), the
 * reduce-motion switch, and the way to Diagnostics.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.ListRow
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.theme.AccentPalettes
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Reads the accent index and the reduce-motion flag from vm. Taps write only through vm's setters,
 * and the new values come back through the same flows to move the ring or the switch. No local
 * state is kept.
 */
@Composable
fun SettingsScreen(vm: AppViewModel, onBack: () -> Unit, onOpenDiagnostics: () -> Unit) {
    // Compared with each palette's position to mark the selected circle.
    val accentIndex by vm.accentIndex.collectAsState()
    val reduceMotion by vm.reduceMotion.collectAsState()
    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Settings", onBack = onBack)
        Text("ACCENT", color = textSecondary, style = MaterialTheme.typography.labelSmall, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
        Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            // Draws one circle per palette, in AccentPalettes order. The position i is the value
            // stored, so tapping the third circle calls setAccentIndex(2). Clipping comes before
            // the background, so the gradient fills only the circle. Only the matching index gets
            // the 3 dp ring, and a stored index outside the list rings none. The content
            // description counts from 1, so index 0 reads as "Accent 1", and selected tells
            // accessibility services which circle is current.
            AccentPalettes.forEachIndexed { i, palette ->
                Box(
                    Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(palette.gradient))
                        .border(if (i == accentIndex) 3.dp else 0.dp, textPrimary, CircleShape)
                        .clickable { vm.setAccentIndex(i) }
                        .semantics { contentDescription = "Accent ${i + 1}"; selected = i == accentIndex },
                )
            }
        }
        // Puts the reduce-motion labels on the left and the switch at the far end.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the labels all the width the switch leaves, which pushes the switch
            // to the end.
            Column(Modifier.weight(1f)) {
                Text("Reduce motion", color = textPrimary, style = MaterialTheme.typography.titleMedium)
                Text("Keep the Now Playing disc still", color = textSecondary, style = MaterialTheme.typography.bodyMedium)
            }
            // The switch shows the stored value and sends each change straight to vm. It therefore
            // moves only after the flow reports the new value.
            Switch(checked = reduceMotion, onCheckedChange = { vm.setReduceMotion(it) })
        }
        ListRow(
            title = "Diagnostics",
            subtitle = "Library counts and the last crash",
            leading = {
                Box(Modifier.size(40.dp).clip(CircleShape).background(surface2), contentAlignment = Alignment.Center) {
                    // The null description marks the icon as decorative, since the row's title
                    // already names it.
                    Icon(Icons.Filled.BugReport, null, tint = textSecondary)
                }
            },
            onClick = onOpenDiagnostics,
        )
    }
}
