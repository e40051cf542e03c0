/*
 * Stand-in for the system's media library, which Robolectric (the app's host here) lacks: a
 * ContentProvider for authority "media" that keeps audio rows in SQLite (in memory, or in a file
 * that outlasts the run, as a phone keeps its library between starts) and answers query, insert,
 * update and delete on content://media/external/audio/media, notifying each change on its uri as
 * the real provider does, and opens a row's file for playback and lyrics. MediaScannerStandIn plays
 * the system scanner: it brings the rows in line with the audio files under a folder.
 */
package com.talrolio.music.host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore.Audio.Media
import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile
import org.robolectric.Robolectric

class MediaProviderStandIn : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = file?.let { SQLiteDatabase.openOrCreateDatabase(it, null) } ?: SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS audio (${Media._ID} INTEGER PRIMARY KEY AUTOINCREMENT, ${Media.TITLE} TEXT, " +
                "${Media.ARTIST} TEXT, ${Media.ALBUM} TEXT, ${Media.ALBUM_ID} INTEGER, ${Media.DURATION} INTEGER, " +
                "${Media.DATA} TEXT, ${Media.TRACK} INTEGER, ${Media.YEAR} INTEGER, ${Media.DATE_ADDED} INTEGER, " +
                "${Media.IS_MUSIC} INTEGER NOT NULL DEFAULT 1, ${Media.MIME_TYPE} TEXT)",
        )
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val (where, args) = rowFilter(uri, selection, selectionArgs)
        return db.query("audio", projection, where, args, null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, uri) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insertOrThrow("audio", null, values))
        context!!.contentResolver.notifyChange(row, null)
        return row
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = rowFilter(uri, selection, selectionArgs)
        return db.update("audio", values, where, args).also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (where, args) = rowFilter(uri, selection, selectionArgs)
        return db.delete("audio", where, args).also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun getType(uri: Uri): String? = null

    /** Opens the file of an audio row; album art and unknown rows have none. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (!uri.path.orEmpty().startsWith(Media.EXTERNAL_CONTENT_URI.path!!)) throw FileNotFoundException("no file for $uri")
        val path = db.query("audio", arrayOf(Media.DATA), "${Media._ID} = ?", arrayOf(ContentUris.parseId(uri).toString()), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null } ?: throw FileNotFoundException("no row for $uri")
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** A uri ending in a row id narrows the caller's selection to that row. */
    private fun rowFilter(uri: Uri, selection: String?, args: Array<String>?): Pair<String?, Array<String>?> {
        val id = uri.lastPathSegment?.toLongOrNull() ?: return selection to args
        val where = "${Media._ID} = ?" + (selection?.let { " AND ($it)" } ?: "")
        return where to (arrayOf(id.toString()) + args.orEmpty())
    }

    companion object {
        private var file: File? = null

        /**
         * Registers the stand-in as the provider of authority "media" in this Robolectric run,
         * keeping its rows in [file] as a phone keeps its library between starts, or in memory.
         */
        fun install(file: File? = null): MediaProviderStandIn {
            this.file = file
            return Robolectric.setupContentProvider(MediaProviderStandIn::class.java, "media")
        }
    }
}

/** Stand-in for the system's media scanner, over the rows of [MediaProviderStandIn]. */
object MediaScannerStandIn {
    private val audioTypes = mapOf("wav" to "audio/wav", "mp3" to "audio/mpeg", "ogg" to "audio/ogg", "flac" to "audio/flac", "m4a" to "audio/mp4")

    /**
     * Deletes the rows of files under [dir] that are gone and inserts a row for each new audio file:
     * title from the file name (a leading number is the track), album and artist from the two
     * folders above it, duration from the WAV header.
     */
    fun scan(context: Context, dir: File) {
        val resolver = context.contentResolver
        val known = mutableMapOf<String, Long>()
        val albumIds = mutableMapOf<Pair<String?, String?>, Long>()
        resolver.query(Media.EXTERNAL_CONTENT_URI, arrayOf(Media._ID, Media.DATA, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                known[c.getString(1)] = c.getLong(0)
                albumIds[c.getString(2) to c.getString(3)] = c.getLong(4)
            }
        }
        known.filterKeys { it.startsWith(dir.path) && !File(it).exists() }.values.forEach {
            resolver.delete(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, it), null, null)
        }
        dir.walkTopDown().filter { it.isFile && it.extension.lowercase() in audioTypes && it.path !in known }.sorted().forEach { file ->
            val folders = file.parentFile!!.relativeTo(dir).path.split(File.separatorChar).filter { it.isNotEmpty() }
            val artist = folders.getOrNull(folders.size - 2)
            val album = folders.lastOrNull()
            val albumId = albumIds.getOrPut(artist to album) { (albumIds.values.maxOrNull() ?: 0L) + 1 }
            val name = file.nameWithoutExtension
            val track = Regex("""^(\d+)[ ._-]+(.+)$""").find(name)
            resolver.insert(
                Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply {
                    put(Media.TITLE, track?.groupValues?.get(2) ?: name)
                    put(Media.ARTIST, artist)
                    put(Media.ALBUM, album)
                    put(Media.ALBUM_ID, albumId)
                    put(Media.DURATION, wavDurationMs(file))
                    put(Media.DATA, file.path)
                    put(Media.TRACK, track?.groupValues?.get(1)?.toInt() ?: 0)
                    put(Media.DATE_ADDED, file.lastModified() / 1000)
                    put(Media.IS_MUSIC, 1)
                    put(Media.MIME_TYPE, audioTypes[file.extension.lowercase()])
                },
            )
        }
    }

    /** Data-chunk bytes over the byte rate of a RIFF/WAVE file; 0 for anything else. */
    private fun wavDurationMs(file: File): Long = runCatching {
        RandomAccessFile(file, "r").use { f ->
            fun le32(): Long = (0 until 4).fold(0L) { acc, i -> acc or (f.read().toLong() shl (8 * i)) }
            val tag = ByteArray(4)
            f.readFully(tag)
            if (String(tag) != "RIFF") return 0L
            f.seek(12)
            var byteRate = 0L
            while (f.filePointer + 8 <= f.length()) {
                f.readFully(tag)
                val size = le32()
                when (String(tag)) {
                    "fmt " -> { f.skipBytes(8); byteRate = le32(); f.seek(f.filePointer - 12 + size) }
                    "data" -> return if (byteRate > 0) size * 1000 / byteRate else 0L
                    else -> f.seek(f.filePointer + size + (size and 1))
                }
            }
            0L
        }
    }.getOrDefault(0L)
}
