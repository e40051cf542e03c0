/*
 * Keeps the app's user data in private shared preferences: favourites, playlists (as JSON, so a
 * name may hold any character), recently played ids (newest first), the saved playback queue and
 * the settings. Each property reads the stored value on access and writes it on assignment.
 */
package com.talrolio.music.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

class PrefsStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    var favourites: Set<Long>
        get() = prefs.getStringSet(KEY_FAVOURITES, emptySet()).orEmpty().mapNotNull { it.toLongOrNull() }.toSet()
        set(value) = prefs.edit().putStringSet(KEY_FAVOURITES, value.map { it.toString() }.toSet()).apply()

    var playlists: List<Playlist>
        get() {
            val array = JSONArray(prefs.getString(KEY_PLAYLISTS, "[]"))
            return (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                val ids = o.getJSONArray("songIds")
                Playlist(o.getString("id"), o.getString("name"), (0 until ids.length()).map { ids.getLong(it) }, o.getLong("createdAt"))
            }
        }
        set(value) {
            val array = JSONArray()
            value.forEach { p ->
                array.put(
                    JSONObject()
                        .put("id", p.id)
                        .put("name", p.name)
                        .put("songIds", JSONArray(p.songIds))
                        .put("createdAt", p.createdAt),
                )
            }
            prefs.edit().putString(KEY_PLAYLISTS, array.toString()).apply()
        }

    /** Most recently played first, each id once. */
    val recentIds: List<Long>
        get() = readIds(KEY_RECENT)

    fun addRecent(id: Long) {
        writeIds(KEY_RECENT, (listOf(id) + recentIds.filter { it != id }).take(MAX_RECENT))
    }

    fun queueIds(): List<Long> = readIds(KEY_QUEUE_IDS)
    fun queueIndex(): Int = prefs.getInt(KEY_QUEUE_INDEX, 0)
    fun queuePosition(): Long = prefs.getLong(KEY_QUEUE_POSITION, 0L)

    fun saveQueue(ids: List<Long>, index: Int, positionMs: Long) {
        prefs.edit()
            .putString(KEY_QUEUE_IDS, ids.joinToString(","))
            .putInt(KEY_QUEUE_INDEX, index)
            .putLong(KEY_QUEUE_POSITION, positionMs)
            .apply()
    }

    var reduceMotion: Boolean
        get() = prefs.getBoolean(KEY_REDUCE_MOTION, false)
        set(value) = prefs.edit().putBoolean(KEY_REDUCE_MOTION, value).apply()

    var accentIndex: Int
        get() = prefs.getInt(KEY_ACCENT, 0)
        set(value) = prefs.edit().putInt(KEY_ACCENT, value).apply()

    var sortMode: Int
        get() = prefs.getInt(KEY_SORT, 0)
        set(value) = prefs.edit().putInt(KEY_SORT, value).apply()

    private fun readIds(key: String): List<Long> =
        prefs.getString(key, "").orEmpty().split(',').mapNotNull { it.toLongOrNull() }

    private fun writeIds(key: String, ids: List<Long>) {
        prefs.edit().putString(key, ids.joinToString(",")).apply()
    }

    private companion object {
        const val PREFS = "swar_music_prefs"
        const val KEY_FAVOURITES = "favourites"
        const val KEY_PLAYLISTS = "playlists"
        const val KEY_RECENT = "recent_ids"
        const val KEY_QUEUE_IDS = "queue_ids"
        const val KEY_QUEUE_INDEX = "queue_index"
        const val KEY_QUEUE_POSITION = "queue_position"
        const val KEY_REDUCE_MOTION = "reduce_motion"
        const val KEY_ACCENT = "accent_index"
        const val KEY_SORT = "sort_mode"
        const val MAX_RECENT = 50
    }
}
