/*
 * The loaded music library as AppViewModel publishes it: all songs with their album and artist
 * groupings, whether a load is running, and whether audio access is granted.
 */
package com.talrolio.music.ui

import com.talrolio.music.data.Album
import com.talrolio.music.data.Artist
import com.talrolio.music.data.Song

data class Library(
    val songs: List<Song> = emptyList(),
    val albums: List<Album> = emptyList(),
    val artists: List<Artist> = emptyList(),
    val loading: Boolean = false,
    val permissionGranted: Boolean = false,
)
