/*
 * Content-type function that returns null for every item, whatever it is given.
 */
package com.talrolio.music.ui.screens

public object FoldersNullContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?) = null
}
