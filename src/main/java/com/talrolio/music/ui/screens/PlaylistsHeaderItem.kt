/*
 * Adds one list item holding the playlists section header, whose "See all" action calls
 * onOpenPlaylists.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import com.talrolio.music.ui.components.SectionHeader

internal fun LazyListScope.PlaylistsHeaderItem(onOpenPlaylists: () -> Unit) {
    item { SectionHeader("Your playlists", "See all", onOpenPlaylists) }
}
