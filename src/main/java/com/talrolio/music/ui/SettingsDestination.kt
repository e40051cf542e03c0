/*
 * Binds the settings route to SettingsScreen. It shares the app view model and turns the screen's
 * back and diagnostics callbacks into calls on the given navigation controller.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.SettingsScreen

internal class SettingsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                    // Diagnostics is pushed on top of this entry, so its own back action pops back
                    // to settings.
                    SettingsScreen(vm,
                        onBack = { navController.popBackStack() },
                        onOpenDiagnostics = { navController.navigate("diagnostics") })
    }
}
