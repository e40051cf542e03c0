/*
 * Maps a grid index to the key computed for the album there.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Album

internal class AlbumGridKey(private val key: (Album) -> Any, private val items: List<Album>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
