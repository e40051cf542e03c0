/*
 * Adapts a per-album span function to the grid's per-index form by looking up the album at that
 * index in items.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.talrolio.music.data.Album

internal class AlbumGridSpan(private val span: (LazyGridItemSpanScope, Album) -> GridItemSpan, private val items: List<Album>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
