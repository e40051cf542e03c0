/*
 * Adapts a per-song key lambda to a lookup by index into items; an index outside items throws.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song

internal class ItemKeyFunction(
    private val key: (Song) -> Any,
    private val items: List<Song>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
