/*
 * Holds composable blocks as top-level values for callers to pass into slots; the two empty-state
 * bodies take LazyItemScope as receiver, so they run as lazy-list items.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.talrolio.music.ui.components.EmptyState
import com.talrolio.music.ui.theme.textPrimary

/**
 * "Sort" is the content description that accessibility services read out.
 */
internal val songsLambda1: @Composable () -> Unit = {
    Icon(Icons.Filled.Sort, "Sort", tint = textPrimary)
}

internal val songsLambda2: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
        "Nothing here yet",
        "Songs stored on this device will appear here.",
    )
}

/**
 * Passes an outlined heart as a third argument, which matches the hint to tap the heart.
 */
internal val songsLambda3: @Composable LazyItemScope.() -> Unit = {
    EmptyState(
        "No favourites yet",
        "Tap the heart on any track to keep it here.",
        Icons.Filled.FavoriteBorder,
    )
}
