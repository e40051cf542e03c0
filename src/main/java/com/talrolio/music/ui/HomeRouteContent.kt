/*
 * Builds the home destination by turning each HomeScreen callback into a navigation action on
 * navController, then hands them to HomeScreen with the view model. Every callback is remembered
 * with navController as key, so HomeScreen gets the same lambda instances across recompositions
 * until the controller changes.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.HomeScreen

@Composable
internal fun AnimatedContentScope.HomeRouteContent(
    vm: AppViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The tapped album id goes to Routes.album to form the route, so each tap pushes a detail
    // entry for that album.
    val onAlbumClick = remember(navController) {
        { id: Long -> navController.navigate(Routes.album(id)) }
    }
    // Songs, playlists and search go through navigateTopLevel, unlike favourites, albums, artists,
    // folders and settings, which plain navigate pushes as a new back-stack entry on every call.
    val onSongsClick = remember(navController) {
        { navigateTopLevel(navController, "songs") }
    }
    val onPlaylistsClick = remember(navController) {
        { navigateTopLevel(navController, "playlists") }
    }
    val onFavouritesClick = remember(navController) {
        { navController.navigate("favourites") }
    }
    val onAlbumsClick = remember(navController) {
        { navController.navigate("albums") }
    }
    val onArtistsClick = remember(navController) {
        { navController.navigate("artists") }
    }
    val onFoldersClick = remember(navController) {
        { navController.navigate("folders") }
    }
    val onSettingsClick = remember(navController) {
        { navController.navigate("settings") }
    }
    val onSearchClick = remember(navController) {
        { navigateTopLevel(navController, "search") }
    }
    // launchSingleTop keeps repeated taps from stacking more than one nowplaying entry on top.
    val onNowPlayingClick = remember(navController) {
        { navController.navigate("nowplaying") { launchSingleTop = true } }
    }
    // Playlist ids are Strings here, while album ids are Long.
    val onPlaylistClick = remember(navController) {
        { id: String ->
            navController.navigate(Routes.playlist(id))
        }
    }
    HomeScreen(
        vm = vm,
        onAlbumClick = onAlbumClick,
        onSongsClick = onSongsClick,
        onPlaylistsClick = onPlaylistsClick,
        onFavouritesClick = onFavouritesClick,
        onAlbumsClick = onAlbumsClick,
        onArtistsClick = onArtistsClick,
        onFoldersClick = onFoldersClick,
        onSettingsClick = onSettingsClick,
        onSearchClick = onSearchClick,
        onNowPlayingClick = onNowPlayingClick,
        onPlaylistClick = onPlaylistClick
    )
}
