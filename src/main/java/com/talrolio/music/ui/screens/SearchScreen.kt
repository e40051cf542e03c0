/*
 * Supplies the fixed pieces of a search results view as composable values. Three plain blocks give
 * an icon and two lines of text for when nothing matches. Four lazy-list item bodies head the
 * Songs, Albums, Artists and Playlists sections. The headers share font size, weight and colour,
 * so only the spacing around them differs.
 */
package com.talrolio.music.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrolio.music.ui.theme.textPrimary
import com.talrolio.music.ui.theme.textSecondary
import com.talrolio.music.ui.theme.textTertiary

/**
 * A null content description marks the icon as decorative, so screen readers skip it.
 */
internal val searchLambda1: @Composable () -> Unit = { Icon(Icons.Filled.SearchOff, null, Modifier.size(60.dp), tint = textTertiary) }

internal val searchLambda2: @Composable () -> Unit = { Text("No results", color = textPrimary, fontSize = 16.sp) }

internal val searchLambda3: @Composable () -> Unit = { Text("Nothing matched that search.", color = textSecondary, fontSize = 13.sp) }

/**
 * Songs is the one header with no spacer above it; it uses 8 dp of top padding instead and leaves
 * 6 dp below.
 */
internal val searchLambda4: @Composable LazyItemScope.() -> Unit = {
    Text("Songs", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 8.dp))
    Spacer(Modifier.height(6.dp))

}

/**
 * Albums is the one header that leaves 8 dp below itself rather than 6 dp.
 */
internal val searchLambda5: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Albums", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}

internal val searchLambda6: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Artists", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))

}

internal val searchLambda7: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(10.dp))
    Text("Playlists", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(6.dp))

}
