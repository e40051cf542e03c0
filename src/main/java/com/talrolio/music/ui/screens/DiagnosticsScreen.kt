/*
 * Renders a scrollable diagnostics page that shows library counts and storage permission from the
 * view model, then the last recorded error with Copy and Clear actions. DiagnosticsScreen collects
 * vm.library and vm.playlists as Compose state, so the counts redraw whenever those flows emit.
 * The error text lives in local state seeded from vm.lastError(), and its timestamp is re-read
 * whenever that text changes. Clear wipes the error both in the view model and locally, which
 * collapses the error block. InfoLine lays out one label/value row for the summary at the top.
 */
package com.talrolio.music.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.components.ScreenTitle
import com.talrolio.music.ui.theme.LocalAccent
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary
import java.text.DateFormat
import java.util.Date

@Composable
fun DiagnosticsScreen(
    vm: AppViewModel,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val palette = LocalAccent.current
    val library by vm.library.collectAsState()
    // Seeded once when the screen enters composition, because remember has no keys and lastError()
    // is a plain call rather than a flow. A later change to the view model's error is not shown
    // until the screen is composed anew.
    var errorText by remember { mutableStateOf(vm.lastError()) }
    // Keyed on errorText, so setting it to null via Clear triggers a fresh lastErrorTime() read
    // instead of keeping the old stamp.
    val errorTime = remember(errorText) { vm.lastErrorTime() }

    Column(Modifier.fillMaxSize()) {
        ScreenTitle("Diagnostics", onBack = onBack)
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            InfoLine("App", "Swar Music 1.0 (com.talrolio.music)")
            InfoLine("Songs indexed", library.songs.size.toString())
            InfoLine("Albums", library.albums.size.toString())
            InfoLine("Artists", library.artists.size.toString())
            // Collected here rather than above, but it has the same effect: any emission of the
            // playlists flow recomposes this row.
            InfoLine("Playlists", vm.playlists.collectAsState().value.size.toString())
            InfoLine("Storage access", if (library.permissionGranted) "granted" else "not granted")

            Spacer(Modifier.height(22.dp))
            Text(
                "LAST ERROR",
                color = textSecondary,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.height(8.dp))
            if (errorText == null) {
                Text(
                    "No crashes recorded. If the app closes unexpectedly, the trace will appear here.",
                    color = textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // A time of zero or below is treated as unknown. For example, errorTime = 0
                // renders "Recorded recently" instead of a date at the epoch start.
                val stamp = if (errorTime > 0)
                    // Formats the epoch-millisecond value with the default locale's default
                    // date-time style.
                    DateFormat.getDateTimeInstance().format(Date(errorTime))
                else "recently"
                Text(
                    "Recorded $stamp",
                    color = textSecondary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(8.dp))
                // orEmpty is needed because errorText is a delegated var, which Kotlin cannot
                // smart-cast to non-null even inside the else branch.
                Text(
                    errorText.orEmpty(),
                    color = textPrimary,
                    fontFamily = FontFamily.Monospace,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(surface2)
                        .padding(14.dp),
                )
                Spacer(Modifier.height(14.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // The lambda is remembered only per context, yet it reads errorText through
                    // its state delegate at click time. So it always copies the currently shown
                    // text, not the text present when the lambda was created.
                    val copyError = remember(context) {
                        {
                            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The first argument is the clip's user-visible label; the clipboard
                            // content is the full error text.
                            cm.setPrimaryClip(ClipData.newPlainText("Swar Music error", errorText.orEmpty()))
                        }
                    }
                    Button(
                        onClick = copyError,
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = palette.accent,
                            contentColor = Color(0xFF11131A),
                        ),
                    ) { Text("Copy") }
                    // Clears the stored error in the view model first, then nulls the local copy.
                    // Nulling the local copy switches to the "No crashes recorded" branch and
                    // re-keys errorTime.
                    OutlinedButton(
                        onClick = {
                            vm.clearLastError()
                            errorText = null
                        },
                        shape = RoundedCornerShape(24.dp),
                    ) { Text("Clear") }
                }
            }

            Spacer(Modifier.height(24.dp))
            Text(
                "Sharing this text with a developer is enough to locate a crash — it contains the exception type and the exact line of code.",
                color = textSecondary.copy(alpha = 0.8f),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Renders a two-column row in which the label's weight(1f) takes all leftover width. This pushes
 * the value to the right edge at its natural width.
 */
@Composable
private fun InfoLine(label: String, value: String) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = textSecondary,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f),
        )
        Text(
            value,
            color = textPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
