/*
 * Maps a list index to contentType(items[index]), so a per-item function can be looked up by
 * position.
 */
package com.talrolio.music.ui.screens

public class FolderDetailContentTypeByIndex(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
