/*
 * Renders the search screen as one navigation destination and maps its three callbacks to
 * navigation: an album id, an artist name, or the now-playing route.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.SearchScreen

class SearchDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SearchScreen(
            vm = vm,
            onGoAlbum = { id -> navController.navigate(Routes.album(id)) },
            onGoArtist = { name -> navController.navigate(Routes.artist(name)) },
            onOpenPlayer = { navController.navigate("nowplaying") { launchSingleTop = true } }
        )
    }
}
