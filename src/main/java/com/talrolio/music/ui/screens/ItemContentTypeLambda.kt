/*
 * Turns a per-item content-type function into an index-based one, and a null result is passed
 * through.
 */
package com.talrolio.music.ui.screens

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
