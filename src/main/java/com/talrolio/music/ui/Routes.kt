/*
 * Builds the navigation routes of the detail screens. Artist and folder names are URI-encoded,
 * since their destinations decode them; album and playlist ids go in as they are.
 */
package com.talrolio.music.ui

import android.net.Uri

object Routes {
    fun album(id: Long) = "album/$id"
    fun artist(name: String) = "artist/${Uri.encode(name)}"
    fun folder(name: String) = "folder/${Uri.encode(name)}"
    fun playlist(id: String) = "playlist/$id"
}
