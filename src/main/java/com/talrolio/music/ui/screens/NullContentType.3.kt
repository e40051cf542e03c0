/*
 * Content-type lambda that returns null for every item, so all items share one type.
 */
package com.talrolio.music.ui.screens

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
