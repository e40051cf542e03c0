/*
 * Root composable of the app. It collects library, player and accent state from the view model and
 * shows only a permission screen until the library reports permission granted. After that it lays
 * out a scaffold whose bottom bar stacks a mini player above a four-tab navigation bar, with
 * SwarNavGraph filling the padded content area. Tab clicks go through navigateTopLevel, so every
 * tab switch reshapes the back stack the same way.
 */
package com.talrolio.music.ui

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.MusicNote
import androidx.compose.material.icons.rounded.QueueMusic
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talrolio.music.ui.theme.SwarTheme
import com.talrolio.music.ui.theme.abyss
import com.talrolio.music.ui.theme.Ink

/**
 * Only these routes count as top-level; any other route, such as nowplaying, hides the tab bar.
 */
private val topLevelRoutes = setOf("home", "songs", "playlists", "search")

/** The launcher activity: its whole content is SwarApp with the app's view model. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { SwarApp(viewModel()) }
    }
}

@Composable
fun SwarApp(vm: AppViewModel) {
    val library by vm.library.collectAsState()
    val player by vm.player.collectAsState()
    val accentIndex by vm.accentIndex.collectAsState()
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Null until the nav graph has placed its first destination on the back stack.
    val currentRoute = backStackEntry?.destination?.route

    // The callback ignores the per-permission result map and just asks the view model to refresh,
    // so the screen changes only once library.permissionGranted turns true.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { vm.refreshLibrary() }

    SwarTheme(accentIndex) {
        if (!library.permissionGranted) {
            PermissionScreen(
                onGrant = { permissionLauncher.launch(audioPermissions()) }
            )
            // Ends the theme content lambda early, so the scaffold and nav graph are never
            // composed without permission.
            return@SwarTheme
        }
        // The splash covers the first library load, until the songs arrive.
        if (library.loading && library.songs.isEmpty()) {
            SplashScreen()
            return@SwarTheme
        }

        // the tab bar shows on top-level destinations and before any route is known
        val isTopLevel = currentRoute == null || currentRoute in topLevelRoutes

        Scaffold(
            containerColor = Ink,
            bottomBar = {
                Column {
                    // The mini player stays composed on every route but is told to hide itself on
                    // nowplaying. launchSingleTop keeps repeated taps from stacking duplicate
                    // nowplaying entries.
                    MiniPlayer(
                        state = player,
                        vm = vm,
                        visible = currentRoute != "nowplaying",
                        onOpenNowPlaying = {
                            navController.navigate("nowplaying") { launchSingleTop = true }
                        }
                    )
                    // On a non-top-level route only the Column with the mini player remains in the
                    // bottom bar.
                    if (isTopLevel) {
                        NavigationBar(
                            containerColor = abyss,
                            tonalElevation = 0.dp,
                        ) {
                            NavigationBarItem(
                                selected = currentRoute == "home",
                                onClick = { navigateTopLevel(navController, "home") },
                                icon = { Icon(Icons.Rounded.Home, null) },
                                label = { Text("home") }
                            )
                            NavigationBarItem(
                                selected = currentRoute == "songs",
                                onClick = { navigateTopLevel(navController, "songs") },
                                icon = { Icon(Icons.Rounded.MusicNote, null) },
                                label = { Text("songs") }
                            )
                            NavigationBarItem(
                                selected = currentRoute == "playlists",
                                onClick = { navigateTopLevel(navController, "playlists") },
                                icon = { Icon(Icons.Rounded.QueueMusic, null) },
                                label = { Text("playlists") }
                            )
                            NavigationBarItem(
                                selected = currentRoute == "search",
                                onClick = { navigateTopLevel(navController, "search") },
                                icon = { Icon(Icons.Rounded.Search, null) },
                                label = { Text("search") }
                            )
                        }
                    }
                }
            }
        ) { innerPadding ->
            SwarNavGraph(navController, vm, Modifier.padding(innerPadding))
        }
    }
}

/** Navigate to a top-level route, keeping "home" as the root of the back stack. */
internal fun navigateTopLevel(navController: NavHostController, route: String) {
    // Worked example: from home, open songs and then switch to playlists. Songs is popped and its
    // state saved, leaving the stack as home, playlists. Switching back to songs restores that
    // saved state.
    navController.navigate(route) {
        // pop back to home, saving the state of the popped destinations
        popUpTo("home") { saveState = true }
        // Tapping the tab already shown does not push a second copy of it.
        launchSingleTop = true
        // Pairs with saveState above; without it a revisited tab would start fresh.
        restoreState = true
    }
}

/**
 * API 33 replaced broad storage access with media-specific permissions and made notification
 * posting a runtime permission, so newer devices request both of those instead of
 * READ_EXTERNAL_STORAGE.
 */
private fun audioPermissions(): Array<String> =
    if (Build.VERSION.SDK_INT >= 33)
        arrayOf(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.POST_NOTIFICATIONS)
    else arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)
