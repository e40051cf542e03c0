/*
 * A function that ignores its argument and always returns null.
 */
package com.talrolio.music.ui.screens

object NullKeyLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
