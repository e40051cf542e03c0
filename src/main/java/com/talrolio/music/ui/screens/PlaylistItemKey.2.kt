/*
 * Adapts a per-playlist key function to index-based lookup.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist

// Maps a list index to the key of the playlist at that position.
internal class PlaylistItemKey(
    private val key: (Playlist) -> Any,
    private val items: List<Playlist>,
) : (Int) -> Any {
    /**
     * An index outside the captured list throws; no bounds check is made.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
