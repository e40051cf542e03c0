/*
 * Turns a per-song content-type function into one that takes an index into items.
 *
 * Adapts a per-playlist content-type function to index-based lookup, just as PlaylistsItemKey does.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist
import com.talrolio.music.data.Song

private class PlaylistItemContentType(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

// Maps a list index to the content type of the playlist at that position.
internal class PlaylistsItemContentType(
    private val contentType: (Playlist) -> Any?,
    private val items: List<Playlist>,
) : (Int) -> Any? {
    /**
     * A null from contentType passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
