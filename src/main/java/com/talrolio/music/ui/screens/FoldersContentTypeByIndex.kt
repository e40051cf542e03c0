/*
 * Maps a list index to contentType(items[index]), so the type is looked up by position.
 */
package com.talrolio.music.ui.screens

public class FoldersContentTypeByIndex(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
