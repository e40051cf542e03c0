/*
 * Reads the device's music rows from MediaStore into Songs on the IO dispatcher. Each song keeps
 * its content uri, the name of the folder that holds its file and the art uri of its album.
 */
package com.talrolio.music.data

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MediaStoreRepository(private val context: Context) {

    suspend fun loadSongs(): List<Song> = withContext(Dispatchers.IO) {
        val media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR,
            MediaStore.Audio.Media.DATE_ADDED,
        )
        val songs = mutableListOf<Song>()
        context.contentResolver.query(
            media, projection, "${MediaStore.Audio.Media.IS_MUSIC} != 0", null,
            "${MediaStore.Audio.Media.TITLE} ASC",
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getLong(0)
                val albumId = c.getLong(4)
                songs += Song(
                    id = id,
                    title = c.getString(1) ?: "Unknown",
                    artist = c.getString(2) ?: "Unknown Artist",
                    album = c.getString(3) ?: "Unknown Album",
                    albumId = albumId,
                    durationMs = c.getLong(5),
                    uri = ContentUris.withAppendedId(media, id),
                    folder = c.getString(6)?.let { File(it).parentFile?.name }.orEmpty(),
                    trackNumber = c.getInt(7),
                    year = c.getInt(8),
                    addedAt = c.getLong(9),
                    artUri = ContentUris.withAppendedId(ALBUM_ART, albumId),
                )
            }
        }
        songs
    }

    private companion object {
        val ALBUM_ART: Uri = Uri.parse("content://media/external/audio/albumart")
    }
}
