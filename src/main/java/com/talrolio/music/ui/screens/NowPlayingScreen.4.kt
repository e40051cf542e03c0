/*
 * Renders the equalizer bottom sheet entirely from EqualizerController's observable state and
 * keeps no state of its own. Each flow is collected into Compose state, so any change the
 * controller publishes recomposes the sheet. User actions go straight back to the controller
 * through setEnabled, usePreset and setBandLevel, and the sheet redraws from whatever values the
 * controller emits next.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talrolio.music.playback.EqualizerController
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.surface3
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

// Shows the equalizer bottom sheet. It reads the equalizer state
// and lays out the enable switch, the presets row and one slider per band.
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
                                .combinedClickable(onClick = { EqualizerController.usePreset(idx) })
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
