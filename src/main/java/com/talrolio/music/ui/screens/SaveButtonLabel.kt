/*
 * Supplies the accent-coloured "Save" text for a row-based button label.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.talrolio.music.ui.theme.AccentPalette

internal class SaveButtonLabel(private val accent: AccentPalette) {
    /**
     * As a RowScope extension, it can only be invoked inside Row content, such as a button's
     * content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text("Save", color = accent.accent, style = MaterialTheme.typography.labelLarge)
    }
}
