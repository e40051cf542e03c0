/*
 * A single object instance serves every list without allocating anything per call.
 */
package com.talrolio.music.ui.screens

/** Content type lambda for lazy items; every item has a `null` content type. */
internal object NullContentType : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? = null
}
