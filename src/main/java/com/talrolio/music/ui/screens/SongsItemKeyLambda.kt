/*
 * Adapts a per-item key function into an index-based one by looking up items[index].
 */
package com.talrolio.music.ui.screens

class SongsItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
