/*
 * Adapts a per-song content-type lambda to a lookup by index into items, so a list can ask for the
 * type at any position.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song

internal class ItemContentTypeFunction(
    private val contentType: (Song) -> Any?,
    private val items: List<Song>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
