/*
 * Renders the playlist detail route. It hands the playlist id taken from the route arguments to
 * PlaylistDetailScreen, along with the shared view model and callbacks for going back and opening
 * now playing.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.PlaylistDetailScreen

internal class PlaylistDetailDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    // The id stays a string and, unlike the artist name, is passed without
                    // decoding. Without arguments it becomes empty rather than null.
                    val playlistId = entry.arguments?.getString("playlistId").orEmpty()
                    PlaylistDetailScreen(vm, playlistId,
                        onBack = { navController.popBackStack() },
                        onOpenNowPlaying = { navController.navigate("nowplaying") { launchSingleTop = true } })
    }
}
