/*
 * Wraps onOpenPlaylist in a no-argument handler that opens this playlist's id.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist

private fun PlaylistClickAction(
    onOpenPlaylist: (String) -> Unit,
    playlist: Playlist,
): () -> Unit {
    return { onOpenPlaylist(playlist.id) }
}
