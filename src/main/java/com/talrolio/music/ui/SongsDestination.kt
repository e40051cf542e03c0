/*
 * Binds the songs route to SongsScreen. The screen gets no back callback here, only a way to open
 * now playing.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.SongsScreen

internal class SongsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                    // launchSingleTop keeps a second now-playing entry off the stack when one is
                    // already on top.
                    SongsScreen(vm,
                        onOpenNowPlaying = { navController.navigate("nowplaying") { launchSingleTop = true } })
    }
}
