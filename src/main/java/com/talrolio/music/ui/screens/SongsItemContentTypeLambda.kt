/*
 * Adapts a per-item content-type function to a list index; results may be null.
 */
package com.talrolio.music.ui.screens

import kotlin.jvm.internal.Lambda

class SongsItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
