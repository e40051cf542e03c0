/*
 * Renders the artist detail route. It passes the percent-decoded artist name from the route
 * arguments to ArtistDetailScreen, together with the view model and the back and now-playing
 * navigation callbacks.
 */
package com.talrolio.music.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.ArtistDetailScreen

internal class ArtistDetailDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
                    val artistName = entry.arguments?.getString("artistName").orEmpty()
                    // Uri.decode turns escapes back into characters, so "Jazz%20Trio" becomes
                    // "Jazz Trio". A missing argument arrives here as an empty name.
                    ArtistDetailScreen(vm, Uri.decode(artistName),
                        onBack = { navController.popBackStack() },
                        onOpenNowPlaying = { navController.navigate("nowplaying") { launchSingleTop = true } })
    }
}
