/*
 * Renders the folders screen as one navigation destination, navigating to the route that
 * Routes.folder builds from the clicked folder path.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrolio.music.ui.screens.FoldersScreen

class FoldersDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        FoldersScreen(
            vm = vm,
            onOpenFolder = { path -> navController.navigate(Routes.folder(path)) }
        )
    }
}
