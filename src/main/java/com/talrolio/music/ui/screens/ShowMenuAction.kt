/*
 * Opens the menu by setting the shared menuOpen state to true.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState

private class ShowMenuAction(private val menuOpen: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        menuOpen.value = true
    }
}
