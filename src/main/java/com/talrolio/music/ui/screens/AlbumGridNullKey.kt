/*
 * Function object that ignores its argument and always returns null.
 */
package com.talrolio.music.ui.screens

internal object AlbumGridNullKey : (Any?) -> Nothing? { override fun invoke(it: Any?) = null }
