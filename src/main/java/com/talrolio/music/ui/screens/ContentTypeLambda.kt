/*
 * Builds an index-based content-type lookup from a per-item content-type function.
 */
package com.talrolio.music.ui.screens

// Maps an item index to the content type of the item at that index.
private fun <T> ContentTypeLambda(
    contentType: (T) -> Any?,
    items: List<T>,
): (Int) -> Any? {
    return { index -> contentType(items[index]) }
}
