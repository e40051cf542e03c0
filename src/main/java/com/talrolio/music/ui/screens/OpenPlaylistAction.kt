/*
 * A no-argument callback that passes the captured playlist's id to onOpenPlaylist.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist

/** Opens the playlist. */
private class OpenPlaylistAction(
    private val onOpenPlaylist: (String) -> Unit,
    private val playlist: Playlist
) : () -> Unit {
    override fun invoke() = onOpenPlaylist(playlist.id)
}
