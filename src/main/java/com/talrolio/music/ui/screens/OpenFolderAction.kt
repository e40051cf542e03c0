/*
 * Click handler that calls onOpenFolder with the captured folder name.
 */
package com.talrolio.music.ui.screens

internal class OpenFolderAction(
    private val onOpenFolder: (String) -> Unit,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        onOpenFolder(name)
    }
}
