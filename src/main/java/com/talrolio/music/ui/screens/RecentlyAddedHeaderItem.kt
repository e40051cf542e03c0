/*
 * Draws the "Recently added" heading with a "See all" action that calls onOpenAllSongs.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.talrolio.music.ui.components.SectionHeader

@Composable
internal fun LazyItemScope.RecentlyAddedHeaderItem(onOpenAllSongs: () -> Unit) {
    SectionHeader("Recently added", "See all", onOpenAllSongs)
}
