/*
 * Renders the playlists screen as one navigation destination, turning a clicked playlist name into
 * navigation to the route that Routes.playlist builds from it.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.PlaylistsScreen

class PlaylistsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        PlaylistsScreen(
            vm = vm,
            onOpenPlaylist = { name -> navController.navigate(Routes.playlist(name)) }
        )
    }
}
