/*
 * Renders the albums screen as one navigation destination, navigating to the route that
 * Routes.album builds from the clicked album id.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.AlbumsScreen

class AlbumsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        AlbumsScreen(
            vm = vm,
            onOpenAlbum = { id -> navController.navigate(Routes.album(id)) }
        )
    }
}
