/*
 * Binds the diagnostics route to DiagnosticsScreen with the shared view model. Back only pops the
 * top back stack entry, which returns to whatever pushed it, such as settings.
 */
package com.talrolio.music.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrolio.music.ui.screens.DiagnosticsScreen

internal class DiagnosticsDestination(
    private val vm: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
                    DiagnosticsScreen(vm,
                        onBack = { navController.popBackStack() })
    }
}
