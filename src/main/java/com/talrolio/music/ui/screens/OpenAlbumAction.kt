/*
 * Click handler that passes the captured album's id to onOpenAlbum.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Album

internal class OpenAlbumAction(private val onOpenAlbum: (Long) -> Unit, private val album: Album) : () -> Unit {
    override fun invoke() {
        onOpenAlbum(album.id)
    }
}
