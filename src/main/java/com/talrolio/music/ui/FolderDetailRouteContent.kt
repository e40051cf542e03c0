/*
 * Shows one folder's contents by decoding its name from the back-stack arguments and passing it,
 * with back and now-playing actions, to FolderDetailScreen.
 */
package com.talrolio.music.ui

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.FolderDetailScreen

@Composable
internal fun AnimatedContentScope.FolderDetailRouteContent(
    vm: AppViewModel,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // The folder name arrives URI-encoded in the route argument.
    val encodedFolderName = backStackEntry.arguments?.getString("folderName").orEmpty()
    // orEmpty keeps the name non-null when the argument is missing, and decoding turns, for
    // example, My%20Music into My Music.
    val folderName = Uri.decode(encodedFolderName)
    // The explicit () -> Unit type is needed because popBackStack returns Boolean, which would
    // otherwise make this lambda () -> Boolean.
    val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
    val onNowPlayingClick = remember(navController) {
        { navController.navigate("nowplaying") { launchSingleTop = true } }
    }
    FolderDetailScreen(
        vm = vm,
        folder = folderName,
        onBack = onBack,
        onOpenNowPlaying = onNowPlayingClick
    )
}
