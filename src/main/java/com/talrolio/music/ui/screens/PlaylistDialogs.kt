/*
 * The two playlist dialogs: CreatePlaylistDialog asks for a name and hands it to onCreate (the view
 * model turns a blank name into "New playlist"); AddToPlaylistDialog lists the playlists and adds
 * the song to the one tapped. Both close through onDismiss.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talrolio.music.ui.AppViewModel
import com.talrolio.music.ui.theme.surface2
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary

/**
 * Holds the typed name locally. Create passes the text exactly as typed, blank included, and then
 * closes. Cancel and a dismiss request close without calling onCreate.
 */
@Composable
fun CreatePlaylistDialog(onCreate: (String) -> Unit, onDismiss: () -> Unit) {
    // Remembered, so the text survives recomposition but starts empty each time the dialog enters
    // composition.
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surface2,
        title = { Text("New playlist", color = textPrimary) },
        text = { OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true) },
        confirmButton = { TextButton(onClick = { onCreate(name); onDismiss() }) { Text("Create") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Collects playlists while the dialog is open, so a playlist created elsewhere shows up in the
 * list at once.
 */
@Composable
fun AddToPlaylistDialog(vm: AppViewModel, songId: Long, onDismiss: () -> Unit) {
    val playlists by vm.playlists.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = surface2,
        title = { Text("Add to playlist", color = textPrimary) },
        text = {
            Column {
                // With no playlists, the forEach below draws nothing and this hint is the only
                // content.
                if (playlists.isEmpty()) Text("No playlists yet. Create one in Playlists.", color = textSecondary)
                // Each name is a full-width tap target. A tap adds songId to that playlist and
                // closes the dialog in the same click.
                playlists.forEach { p ->
                    Text(
                        p.name,
                        color = textPrimary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { vm.addToPlaylist(p.id, songId); onDismiss() }
                            .padding(vertical = 12.dp),
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
