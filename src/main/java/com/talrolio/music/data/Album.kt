/*
 * Immutable album record with counts and an artwork Uri that may be null.
 */
package com.talrolio.music.data

import android.net.Uri

data class Album(
    val id: Long,
    val name: String,
    val artist: String,
    val songCount: Int,
    val artUri: Uri?
)
