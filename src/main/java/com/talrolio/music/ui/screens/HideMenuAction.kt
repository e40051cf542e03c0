/*
 * Sets the menuOpen state to false, the reverse of ShowMenuAction.
 */
package com.talrolio.music.ui.screens

import androidx.compose.runtime.MutableState

/** Closes the playlist's menu. */
private class HideMenuAction(private val menuOpen: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        menuOpen.value = false
    }
}
