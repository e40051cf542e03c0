/*
 * Immutable metadata for one audio track, with its playable content Uri and optional cover-art
 * Uri.
 */
package com.talrolio.music.data

import android.net.Uri

data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val album: String,
    val albumId: Long,
    val durationMs: Long,
    val uri: Uri,
    val folder: String,
    val trackNumber: Int,
    val year: Int,
    val addedAt: Long,
    val artUri: Uri?,    // cover art
)
