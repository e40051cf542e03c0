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
import androidx.media3.common.Player

import com.talrolio.music.ui.PlayerUiState
import com.talrolio.music.ui.theme.AccentPalette
import com.talrolio.music.ui.theme.textSecondary

internal class RepeatModeIcon(private val accent: AccentPalette, private val state: State<PlayerUiState>) {
    @Composable
    operator fun invoke() {
        // Glyph and tint test different values. Only repeat one shows the single-track glyph, and
        // only off gets the muted tint, so repeat all shows the plain repeat glyph in the accent
        // colour.
        Icon(
            if (state.value.repeatMode == Player.REPEAT_MODE_ONE) Icons.Filled.RepeatOne else Icons.Filled.Repeat,
            contentDescription = "Repeat",
            tint = if (state.value.repeatMode == Player.REPEAT_MODE_OFF) textSecondary else accent.accent,
        )
    }
}
