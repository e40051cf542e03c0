/*
 * Renders the artists screen as one navigation destination, navigating to the route that
 * Routes.artist builds from the clicked artist name.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.ArtistsScreen

class ArtistsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ArtistsScreen(
            vm = vm,
            onOpenArtist = { name -> navController.navigate(Routes.artist(name)) }
        )
    }
}
