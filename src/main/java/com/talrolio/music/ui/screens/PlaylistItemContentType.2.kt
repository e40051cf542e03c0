/*
 * Adapts a per-playlist content-type function to index-based lookup, just as PlaylistItemKey does.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist

// Maps a list index to the content type of the playlist at that position.
internal class PlaylistItemContentType(
    private val contentType: (Playlist) -> Any?,
    private val items: List<Playlist>,
) : (Int) -> Any? {
    /**
     * A null from contentType passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
