/*
 * Maps a list index to key(items[index]); an index outside items throws.
 */
package com.talrolio.music.ui.screens

public class FoldersKeyByIndex(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(it: Int): Any = key(items[it])
}
