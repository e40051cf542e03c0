/*
 * Shows the bottom chrome only when showBottomBar is true: a MiniPlayer driven by the current
 * PlayerUiState, stacked above a NavigationBar whose items come from BottomNavigationItems for
 * currentRoute. Tapping the player opens nowplaying, and play/pause and skip go to the view model.
 */
package com.talrolio.music.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import com.talrolio.music.ui.theme.surface1

@Composable
internal fun BottomBarContent(
    showBottomBar: Boolean,
    navController: NavHostController,
    vm: AppViewModel,
    playerState: State<PlayerUiState>,
    currentRoute: String?
) {
    // When false, nothing at all is composed here.
    if (showBottomBar) {
        Column {
            val state = playerState.value
            // Keyed on navController so every recomposition passes the same lambda;
            // launchSingleTop stops repeated taps from stacking extra nowplaying entries.
            val onOpenNowPlaying = remember(navController) {
                { navController.navigate("nowplaying") { launchSingleTop = true } }
            }
            MiniPlayer(
                state = state,
                vm = vm,
                visible = true,
                onOpenNowPlaying = onOpenNowPlaying
            )
            NavigationBar(containerColor = surface1) {
                BottomNavigationItems(currentRoute, navController)
            }
        }
    }
}
