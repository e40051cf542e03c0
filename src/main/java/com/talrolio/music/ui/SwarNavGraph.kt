/*
 * The app's NavHost: it starts at home and joins every route to its destination, passing the
 * shared view model and the nav controller on. Detail routes carry their argument in the path.
 */
package com.talrolio.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

@Composable
fun SwarNavGraph(navController: NavHostController, vm: AppViewModel, modifier: Modifier = Modifier) {
    NavHost(navController, startDestination = "home", modifier = modifier) {
        composable("home") { HomeRouteContent(vm, navController, it) }
        composable("songs") { SongsDestination(vm, navController)(this, it) }
        composable("playlists") { with(PlaylistsDestination(vm, navController)) { invoke(it) } }
        composable("search") { with(SearchDestination(vm, navController)) { invoke(it) } }
        composable("favourites") { with(FavouritesDestination(vm, navController)) { invoke(it) } }
        composable("albums") { with(AlbumsDestination(vm, navController)) { invoke(it) } }
        composable("artists") { with(ArtistsDestination(vm, navController)) { invoke(it) } }
        composable("folders") { with(FoldersDestination(vm, navController)) { invoke(it) } }
        composable("settings") { SettingsDestination(vm, navController)(this, it) }
        composable("diagnostics") { DiagnosticsDestination(vm, navController)(this, it) }
        composable("nowplaying") { NowPlayingDestination(vm, navController)(this, it) }
        composable("album/{albumId}", listOf(navArgument("albumId") { type = NavType.LongType })) {
            AlbumDetailDestination(vm, navController)(this, it)
        }
        composable("artist/{artistName}") { ArtistDetailDestination(vm, navController)(this, it) }
        composable("folder/{folderName}") { FolderDetailRouteContent(vm, navController, it) }
        composable("playlist/{playlistId}") { PlaylistDetailDestination(vm, navController)(this, it) }
    }
}
