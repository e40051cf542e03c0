/*
 * Turns a per-song content-type function into one that takes an index into items.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song

private class PlaylistItemContentType(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
