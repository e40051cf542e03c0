/*
 * The four tab items of the bottom navigation bar; each switches tabs through navigateTopLevel.
 */
package com.talrolio.music.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

private val tabs = listOf(
    "home" to Icons.Rounded.Home,
    "songs" to Icons.Rounded.MusicNote,
    "playlists" to Icons.Rounded.QueueMusic,
    "search" to Icons.Rounded.Search,
)

@Composable
internal fun RowScope.BottomNavigationItems(currentRoute: String?, navController: NavHostController) {
    tabs.forEach { (route, icon) ->
        NavigationBarItem(
            selected = currentRoute == route,
            onClick = { navigateTopLevel(navController, route) },
            icon = { Icon(icon, null) },
            label = { Text(route) },
        )
    }
}
