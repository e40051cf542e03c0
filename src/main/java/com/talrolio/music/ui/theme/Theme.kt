/*
 * The app's dark theme: the fixed colours the screens draw with, the accent palettes the user
 * picks from in Settings, and SwarTheme, which provides the chosen palette as LocalAccent around a
 * dark Material 3 colour scheme built from it.
 */
package com.talrolio.music.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val Ink = Color(0xFF0E0F14)
val abyss = Color(0xFF08090C)
val surface1 = Color(0xFF16171E)
val surface2 = Color(0xFF1F2029)
val surface3 = Color(0xFF2B2D38)
val textPrimary = Color(0xFFF2F2F7)
val textSecondary = Color(0xFFA3A6B4)
val textTertiary = Color(0xFF6E7180)

/** One accent choice: the main colour, a faint version for selected backgrounds, and a gradient. */
data class AccentPalette(
    val accent: Color,
    val accentSoft: Color,
    val gradient: List<Color>,
)

private fun palette(accent: Long, end: Long) =
    AccentPalette(Color(accent), Color(accent).copy(alpha = 0.18f), listOf(Color(accent), Color(end)))

/** The palettes Settings offers, in order; the stored accent index points into this list. */
val AccentPalettes = listOf(
    palette(0xFFB58CFF, 0xFF6F5BFF),
    palette(0xFFFF8A65, 0xFFFF4F86),
    palette(0xFF4DD0C8, 0xFF3A8DFF),
    palette(0xFFFFC857, 0xFFFF8A3D),
    palette(0xFF9BE15D, 0xFF2BB596),
)

val LocalAccent = staticCompositionLocalOf { AccentPalettes.first() }

@Composable
fun SwarTheme(accentIndex: Int, content: @Composable () -> Unit) {
    // An index outside the list falls back to the first palette.
    val palette = AccentPalettes.getOrElse(accentIndex) { AccentPalettes.first() }
    val scheme = darkColorScheme(
        primary = palette.accent,
        onPrimary = Ink,
        secondary = palette.gradient.last(),
        background = Ink,
        onBackground = textPrimary,
        surface = surface1,
        onSurface = textPrimary,
        surfaceVariant = surface2,
        onSurfaceVariant = textSecondary,
        surfaceContainerHigh = surface2,
    )
    CompositionLocalProvider(LocalAccent provides palette) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
