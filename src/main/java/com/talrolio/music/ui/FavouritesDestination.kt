/*
 * Renders the favourites screen as one navigation destination whose only outward action opens the
 * now-playing route.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.FavouritesScreen

class FavouritesDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        FavouritesScreen(
            vm = vm,
            onOpenNowPlaying = { navController.navigate("nowplaying") { launchSingleTop = true } }
        )
    }
}
