/*
 * Draws one equalizer preset as a rounded chip in a lazy list. The chip is highlighted when its
 * position matches the current preset index, and tapping it applies that preset. Both the index
 * and the preset names are observed states read during composition, so a change to either redraws
 * the visible chips. The highlight follows presetIndex rather than the tap itself.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.talrolio.music.playback.EqualizerController
import com.talrolio.music.ui.theme.AccentPalette
import com.talrolio.music.ui.theme.Ink
import com.talrolio.music.ui.theme.surface3
import com.talrolio.music.ui.theme.textPrimary

internal class EqualizerPresetItem(
    private val accent: AccentPalette,
    private val presetIndex: State<Int>,
    private val presets: State<List<String>>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Selection is by list position, so index 2 is highlighted only while presetIndex holds 2.
        val selected = index == presetIndex.value
        // Keyed on index, so each chip keeps one click lambda across recompositions and gets a new
        // one only when its position changes.
        val onSelect = remember(index) { { EqualizerController.applyPreset(index) } }
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(if (selected) accent.accent else surface3)
                .clickable(onClick = onSelect)
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // presets.value[index] throws when index falls outside the current list, so the lazy
            // item count must come from this same presets list.
            Text(
                presets.value[index],
                color = if (selected) Ink else textPrimary,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
