/*
 * Draws the first-run prompt for audio-file access as one stateless composable: a tinted backdrop,
 * a round logo, a title, an explanation, a grant button and a footnote. It never requests or
 * checks the permission itself; tapping the button only calls the caller's onGrant, so the caller
 * decides what happens next and when to leave this screen.
 */
package com.talrolio.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talrolio.music.ui.theme.Ink
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/** Screen asking for read access to the device's audio files. */
@Composable
fun PermissionScreen(onGrant: () -> Unit) {
    // The accent palette from the LocalAccent composition local colours the backdrop, the logo
    // disc and the button, so providing a different accent recolours all three together.
    val palette = LocalAccent.current
    // A vertical gradient spaces its three stops evenly (0, 0.5, 1), so the faint accent fades
    // into Ink by mid-height and the lower half is solid Ink.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(palette.accent.copy(alpha = 0.25f), Ink, Ink))),
        contentAlignment = Alignment.Center,
    ) {
        // The column wraps its content, so Arrangement.Top only stacks the children, and the outer
        // Box centres the whole group vertically.
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The clip comes before the background so the gradient is painted only inside the
            // circle; swapped, it would fill the full square.
            Box(
                modifier = Modifier
                    .size(110.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(palette.gradient)),
                contentAlignment = Alignment.Center,
            ) {
                // The icon is decorative, so it has no description; the title below names the app.
                Icon(
                    imageVector = Icons.Filled.MusicNote,
                    contentDescription = null,
                    modifier = Modifier.size(52.dp),
                    tint = Ink,
                )
            }
            Spacer(Modifier.height(26.dp))
            Text("Swar Music", color = textPrimary, style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(10.dp))
            Text(
                text = "Allow access to audio files on this device so your songs can be " +
                    "indexed. Nothing is uploaded — the library is read on the device only.",
                color = textSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(28.dp))
            // Each tap calls onGrant again, since this screen keeps no pressed or pending state.
            Button(
                onClick = onGrant,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = palette.accent,
                    contentColor = Ink,
                ),
                contentPadding = PaddingValues(horizontal = 32.dp, vertical = 14.dp),
            ) {
                // The icon has no description because the button's text already labels the action.
                Icon(Icons.Filled.LibraryMusic, null, Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                Text("Grant access", fontWeight = FontWeight.SemiBold)
            }
            Spacer(Modifier.height(14.dp))
            Text(
                "You can revoke this any time in system settings.",
                color = textSecondary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
