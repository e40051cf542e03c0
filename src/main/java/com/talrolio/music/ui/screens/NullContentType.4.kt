/*
 * One stateless instance serves every list and ignores its argument.
 */
package com.talrolio.music.ui.screens

// Default contentType for items(): every item gets a null content type.
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
