/*
 * Turns an index into the content type computed for that album in items.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Album

internal class AlbumGridContentType(private val contentType: (Album) -> Any?, private val items: List<Album>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
