/*
 * Turns a per-item key function into a lookup by index into items.
 */
package com.talrolio.music.ui.screens

/** Maps an item index to the key computed by [key] for the item at that index. */
internal class FavouriteItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * i must lie within the bounds of items.
     */
    override fun invoke(i: Int): Any? = key(items[i])
}
