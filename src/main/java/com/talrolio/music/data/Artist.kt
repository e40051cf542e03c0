/*
 * Immutable artist record carrying a name plus song and album counts.
 */
package com.talrolio.music.data

data class Artist(
    val name: String,
    val songCount: Int,
    val albumCount: Int
)
