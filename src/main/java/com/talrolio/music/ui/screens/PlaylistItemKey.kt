/*
 * Adapts a per-song key function so it can be used with list indexes.
 *
 * Adapts a per-playlist key function to index-based lookup.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Playlist
import com.talrolio.music.data.Song

/** Maps an item index to the key of the song at that index. */
private class PlaylistItemKey(
    private val key: (Song) -> Any,
    private val items: List<Song>
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

// Maps a list index to the key of the playlist at that position.
internal class PlaylistsItemKey(
    private val key: (Playlist) -> Any,
    private val items: List<Playlist>,
) : (Int) -> Any {
    /**
     * An index outside the captured list throws; no bounds check is made.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
