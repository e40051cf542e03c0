/*
 * Adapts a per-song key function so it can be used with list indexes.
 */
package com.talrolio.music.ui.screens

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
