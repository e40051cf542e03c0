/*
 * Builds an index-based key lookup from a per-item key function.
 */
package com.talrolio.music.ui.screens

// Maps an item index to the key of the item at that index.
private fun <T> ItemKeyLambda(
    key: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? {
    return { index -> key(items[index]) }
}
