/*
 * Hosts the now-playing route. NowPlayingScreen gets the shared view model, and its back action
 * pops this entry, which the other destinations push with launchSingleTop.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.NowPlayingScreen

internal class NowPlayingDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                    NowPlayingScreen(vm, onClose = { navController.popBackStack() })
    }
}
