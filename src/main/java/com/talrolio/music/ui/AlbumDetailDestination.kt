/*
 * Renders the album detail route. It reads the album id from the back stack entry's arguments and
 * passes it, with the view model and the back and now-playing callbacks, to AlbumDetailScreen.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.AlbumDetailScreen

internal class AlbumDetailDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // Null arguments fall back to 0L through the elvis, and a missing key also
                    // yields 0L from Bundle.getLong, so the screen always gets a number.
                    val albumId = entry.arguments?.getLong("albumId") ?: 0L
                    AlbumDetailScreen(vm, albumId,
                        onBack = { navController.popBackStack() },
                        onOpenNowPlaying = { navController.navigate("nowplaying") { launchSingleTop = true } })
    }
}
