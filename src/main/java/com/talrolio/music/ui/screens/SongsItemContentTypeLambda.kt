/*
 * Adapts a per-item content-type function to a list index; results may be null.
 */
package com.talrolio.music.ui.screens

class SongsItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
