/*
 * Draws the repeat icon from the shared player state, choosing its glyph and tint from repeatMode.
 */
package com.talrolio.music.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material.icons.filled.RepeatOne
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.talrolio.music.ui.PlayerUiState
import com.talrolio.music.ui.theme.AccentPalette
import com.talrolio.music.ui.theme.textSecondary

internal class RepeatModeIcon(private val accent: AccentPalette, private val state: State<PlayerUiState>) {
    // Repeat mode: 0 = off, 1 = repeat one
    @Composable
    operator fun invoke() {
        // Glyph and tint test different values. Only 1 shows the single-track glyph, and only 0
        // gets the muted tint, so any other value shows the plain repeat glyph in the accent
        // colour.
        Icon(
            if (state.value.repeatMode == 1) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
            contentDescription = "Repeat",
            tint = if (state.value.repeatMode == 0) textSecondary else accent.accent,
        )
    }
}
