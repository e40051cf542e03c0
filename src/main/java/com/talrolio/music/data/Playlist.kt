/*
 * Immutable user playlist: a random id, a display name, song ids in play order and the creation
 * time in epoch milliseconds.
 */
package com.talrolio.music.data

data class Playlist(
    val id: String,
    val name: String,
    val songIds: List<Long>,
    val createdAt: Long,
)
