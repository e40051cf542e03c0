/*
 * Delegates to SectionHeader, passing the Favourites title, the See all label and the
 * onOpenFavourites callback.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.talrolio.music.ui.components.SectionHeader

@Composable
internal fun LazyItemScope.FavouritesHeader(onOpenFavourites: () -> Unit) {
    SectionHeader("Favourites", "See all", onOpenFavourites)
}
