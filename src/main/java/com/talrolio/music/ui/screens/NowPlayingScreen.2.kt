/*
 * Shows a modal bottom sheet that lists a fixed set of playback speeds and marks the one equal to
 * current with the accent color and a check icon. Tapping a row passes that speed to onSelect and
 * then calls onDismiss, so the caller both applies the speed and hides the sheet.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.talrolio.music.ui.theme.localAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary

/**
 * A speed of exactly 1f gives "1x". Other values use Float's string form, so 1.5f gives "1.5x" and
 * 2f gives "2.0x".
 */
private fun speedLabel(speed: Float): String = if (speed == 1f) "1x" else "${speed}x"

@Composable
private fun SpeedSheet(current: Float, onSelect: (Float) -> Unit, onDismiss: () -> Unit) {
    val accent = localAccent.current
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
