/*
 * Loads the device's audio library from MediaStore, groups it into albums and artists, and mirrors
 * a Media3 MediaController's state into StateFlows for the UI. Player events and a half-second
 * ticker push snapshots into the player state, while library reloads run at construction and after
 * debounced MediaStore change notifications. Favourites, playlists, recents, the saved queue and
 * settings are read from PrefsStore, and each setter writes prefs before updating its flow. The
 * controller and the library can become ready in either order, so both paths resync and try the
 * one-time queue restore.
 */
package com.talrolio.music.ui

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import com.talrolio.music.data.Album
import com.talrolio.music.data.Artist
import com.talrolio.music.data.CrashLog
import com.talrolio.music.data.MediaStoreRepository
import com.talrolio.music.data.Playlist
import com.talrolio.music.data.PrefsStore
import com.talrolio.music.data.Song
import com.talrolio.music.playback.PlaybackConnection
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Null until the PlaybackConnection callback delivers a controller; every playback command
     * returns early or does nothing while it is null.
     */
    private var controller: MediaController? = null

    private var mediaObserver: ContentObserver? = null
    /**
     * The pending debounced reload, replaced each time MediaStore reports a change.
     */
    private var refreshJob: Job? = null

    /** Restore the persisted queue exactly once, after the library (and controller) are ready. */
    private var restoreAttempted = false

    private val prefs = PrefsStore(application)
    private val repository = MediaStoreRepository(application)
    private val connection = PlaybackConnection(application)

    // Library (songs, grouped views)
    private val _library = MutableStateFlow(Library())
    val library: StateFlow<Library> = _library.asStateFlow()

    // Player state pushed from the controller
    private val _player = MutableStateFlow(PlayerUiState())
    val player: StateFlow<PlayerUiState> = _player.asStateFlow()

    // Persisted user data
    private val _favourites = MutableStateFlow(prefs.favourites)
    /**
     * Seeded once from PrefsStore at construction; later changes go through toggleFavourite, which
     * keeps prefs and the flow in step.
     */
    val favourites: StateFlow<Set<Long>> = _favourites.asStateFlow()

    private val _playlists = MutableStateFlow(prefs.playlists)
    val playlists: StateFlow<List<Playlist>> = _playlists.asStateFlow()

    private val _recentIds = MutableStateFlow(prefs.recentIds)
    val recentIds: StateFlow<List<Long>> = _recentIds.asStateFlow()

    /**
     * Any batch of player events triggers a full resnapshot instead of handling individual event
     * types.
     */
    private val controllerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            syncFromController()
        }
    }

    /**
     * Both connect and refreshLibrary end by calling syncFromController and restoreQueueIfNeeded,
     * so whichever of controller and library finishes last completes the sync.
     */
    init {
        connect()
        observeMediaStore()
        startPositionTicker()
        refreshLibrary()
    }

    // ---- Permissions / library loading ----

    fun hasAudioPermission(): Boolean {
        // READ_MEDIA_AUDIO applies from API 33; older releases use the storage read permission.
        val perm = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE
        return ContextCompat.checkSelfPermission(getApplication(), perm) ==
            PackageManager.PERMISSION_GRANTED
    }

    fun refreshLibrary() {
        viewModelScope.launch {
            val granted = hasAudioPermission()
            // Without permission, loading stays false and permissionGranted false, while the songs
            // already in the library are kept by the copy.
            _library.update { it.copy(loading = granted, permissionGranted = granted) }
            if (!granted) return@launch
            val songs = repository.loadSongs()
            // Album fields come from the first song in each albumId group, so an album whose
            // tracks name different artists shows the first track's artist; sorting ignores case.
            val albums = songs.groupBy { it.albumId }
                .map { (id, list) ->
                    Album(
                        id = id,
                        name = list.first().album,
                        artist = list.first().artist,
                        songCount = list.size,
                        artUri = list.first().artUri,
                    )
                }
                .sortedBy { it.name.lowercase() }
            // Artists are keyed by the exact artist string; songs with albumIds 1, 1, 2 give
            // songCount 3 and albumCount 2.
            val artists = songs.groupBy { it.artist }
                .map { (name, list) ->
                    Artist(name = name, songCount = list.size, albumCount = list.map { it.albumId }.distinct().size)
                }
                .sortedBy { it.name.lowercase() }
            // The whole library is replaced, then the player is resynced because queue entries
            // resolve to songs against this new list.
            _library.value = Library(
                songs = songs,
                albums = albums,
                artists = artists,
                loading = false,
                permissionGranted = true,
            )
            syncFromController()
            restoreQueueIfNeeded()
        }
    }

    // ---- Derived collections ----

    fun songsOfAlbum(albumId: Long): List<Song> =
        _library.value.songs.filter { it.albumId == albumId }
            .sortedBy { if (it.trackNumber > 0) it.trackNumber else Int.MAX_VALUE }

    /**
     * Title order ignores case.
     */
    fun songsOfArtist(artist: String): List<Song> =
        _library.value.songs.filter { it.artist == artist }.sortedBy { it.title.lowercase() }

    /**
     * Keeps the playlist's own order and any repeats; ids missing from the library are silently
     * dropped.
     */
    fun songsOfPlaylist(playlist: Playlist): List<Song> {
        val byId = _library.value.songs.associateBy { it.id }
        return playlist.songIds.mapNotNull { byId[it] }
    }

    /**
     * Linear scan over all songs.
     */
    fun songById(id: Long): Song? = _library.value.songs.firstOrNull { it.id == id }

    /**
     * Returns songs in library order, not in the order they were favourited.
     */
    fun favouriteSongs(): List<Song> {
        val fav = _favourites.value
        return _library.value.songs.filter { it.id in fav }
    }

    /**
     * Preserves the order of recentIds as stored by prefs, dropping ids no longer in the library.
     */
    fun recentSongs(): List<Song> {
        val byId = _library.value.songs.associateBy { it.id }
        return _recentIds.value.mapNotNull { byId[it] }
    }

    /** Songs to display for a given album-art render. */
    fun songsForAlbumArt(albumId: Long): List<Song> = songsOfAlbum(albumId)

    // ---- Playback ----

    private fun connect() {
        // The callback stores the controller, attaches the listener, takes a first snapshot and
        // tries the queue restore.
        connection.connect { c ->
            controller = c
            c.addListener(controllerListener)
            syncFromController()
            restoreQueueIfNeeded()
        }
    }

    private fun syncFromController() {
        val c = controller ?: return
        val byId = _library.value.songs.associateBy { it.id }
        // Media items are matched to songs by parsing mediaId, which toMediaItem sets to the song
        // id; unparseable or unknown ids yield no current song and are left out of the queue.
        val current = c.currentMediaItem?.mediaId?.toLongOrNull()?.let { byId[it] }
        val queue = (0 until c.mediaItemCount).mapNotNull { i ->
            c.getMediaItemAt(i).mediaId.toLongOrNull()?.let { byId[it] }
        }
        _player.value = PlayerUiState(
            ready = true,
            isPlaying = c.isPlaying,
            currentSong = current,
            positionMs = c.currentPosition.coerceAtLeast(0L),
            durationMs = if (c.duration > 0) c.duration else (current?.durationMs ?: 0L),
            shuffle = c.shuffleModeEnabled,
            repeatMode = c.repeatMode,
            speed = c.playbackParameters.speed,
            queue = queue,
        )
    }

    /**
     * Polls every 500 ms but only while playing; paused state changes arrive through the listener.
     * The loop ends when viewModelScope is cancelled.
     */
    private fun startPositionTicker() {
        viewModelScope.launch {
            while (true) {
                delay(500)
                val c = controller
                if (c != null && c.isPlaying) {
                    _player.update {
                        it.copy(
                            positionMs = c.currentPosition.coerceAtLeast(0L),
                            durationMs = if (c.duration > 0) c.duration else it.durationMs,
                        )
                    }
                }
            }
        }
    }

    fun playSongs(songs: List<Song>, startIndex: Int = 0) {
        val c = controller ?: return
        if (songs.isEmpty()) return
        // Clamps the start index, so 7 on a three-song list becomes 2 and -1 becomes 0.
        val safeIndex = startIndex.coerceIn(0, songs.lastIndex)
        val items = songs.map { it.toMediaItem() }
        // Replaces the whole queue and starts the chosen item from position 0.
        c.setMediaItems(items, safeIndex, 0L)
        c.prepare()
        c.play()
        // Track recents
        prefs.addRecent(songs[safeIndex].id)
        _recentIds.value = prefs.recentIds
    }

    fun shufflePlay(songs: List<Song>) {
        val c = controller ?: return
        if (songs.isEmpty()) return
        // The list is shuffled here and shuffle mode is also turned on in the controller, so the
        // player reorders playback as well.
        val shuffled = songs.shuffled()
        c.setShuffleModeEnabled(true)
        playSongs(shuffled, 0)
    }

    fun togglePlayPause() {
        val c = controller ?: return
        if (c.isPlaying) c.pause() else {
            // An idle player, such as after a stop or an error, must be prepared again before play
            // has any effect.
            if (c.playbackState == Player.STATE_IDLE) c.prepare()
            c.play()
        }
    }

    fun next() {
        controller?.seekToNextMediaItem()
    }

    fun previous() {
        val c = controller ?: return
        // More than three seconds into a track restarts it; otherwise it moves to the previous
        // item.
        if (c.currentPosition > 3000) c.seekTo(0) else c.seekToPreviousMediaItem()
    }

    fun seekTo(positionMs: Long) {
        controller?.seekTo(positionMs)
    }

    fun toggleShuffle() {
        val c = controller ?: return
        c.shuffleModeEnabled = !c.shuffleModeEnabled
    }

    fun cycleRepeat() {
        val c = controller ?: return
        // Cycles OFF to ALL to ONE and back to OFF; any other value also resets to OFF.
        c.repeatMode = when (c.repeatMode) {
            Player.REPEAT_MODE_OFF -> Player.REPEAT_MODE_ALL
            Player.REPEAT_MODE_ALL -> Player.REPEAT_MODE_ONE
            else -> Player.REPEAT_MODE_OFF
        }
    }

    fun playNext(song: Song) {
        val c = controller ?: return
        // Inserts right after the current item, clamped to [0, count]; with an empty queue and
        // index 0, the target 1 clamps to 0.
        c.addMediaItem((c.currentMediaItemIndex + 1).coerceIn(0, c.mediaItemCount), song.toMediaItem())
    }

    fun addToQueue(song: Song) {
        // Appends at the end of the queue.
        controller?.addMediaItem(song.toMediaItem())
    }

    fun jumpToQueueItem(index: Int) {
        val c = controller ?: return
        val i = c.queueIndexOf(index)
        // Out-of-range indices are ignored.
        if (i in 0 until c.mediaItemCount) {
            c.seekTo(i, 0L)
            c.play()
        }
    }

    fun removeQueueItem(index: Int) {
        val c = controller ?: return
        val i = c.queueIndexOf(index)
        if (i in 0 until c.mediaItemCount) c.removeMediaItem(i)
    }

    /**
     * The controller's index of the [index]th entry of the player state's queue, which leaves out
     * items whose song is not in the library; -1 when there is no such entry.
     */
    private fun MediaController.queueIndexOf(index: Int): Int {
        val ids = _library.value.songs.mapTo(HashSet()) { it.id }
        return (0 until mediaItemCount).filter { getMediaItemAt(it).mediaId.toLongOrNull() in ids }.getOrElse(index) { -1 }
    }

    // ---- Live library updates ----

    private fun observeMediaStore() {
        val resolver = getApplication<Application>().contentResolver
        // The handler is bound to the main looper, so change callbacks run on the main thread.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) = scheduleLibraryRefresh()
        }
        // A registration failure is swallowed; the observer is still stored, and unregistering it
        // in onCleared is wrapped the same way.
        runCatching {
            resolver.registerContentObserver(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                /* notifyForDescendants = */ true,
                observer,
            )
        }
        mediaObserver = observer
    }

    /** Coalesce bursts of scan notifications into one delayed reload. */
    private fun scheduleLibraryRefresh() {
        // Each notification cancels the pending job and restarts the 1.5 s wait, so a burst yields
        // one reload 1.5 s after its last notification.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            delay(1_500)
            refreshLibrary()
        }
    }

    /**
     * The flag is set when there is nothing to restore or the restore proceeds; if the saved ids
     * match no loaded songs yet, it stays false so a call after a library load can retry.
     */
    private fun restoreQueueIfNeeded() {
        val c = controller ?: return
        if (restoreAttempted) return
        // If the player service already has a queue, leave it alone.
        if (c.mediaItemCount > 0) {
            restoreAttempted = true
            return
        }
        val ids = prefs.queueIds()
        if (ids.isEmpty()) {
            restoreAttempted = true
            return
        }
        val byId = _library.value.songs.associateBy { it.id }
        val songs = ids.mapNotNull { byId[it] }
        if (songs.isEmpty()) return
        restoreAttempted = true
        // The saved index counts the saved ids before it that still resolve, so songs gone from
        // the library do not shift it, and is clamped to the resolved list.
        val index = ids.take(prefs.queueIndex()).count { it in byId }.coerceIn(0, songs.lastIndex)
        val position = prefs.queuePosition().coerceAtLeast(0L)
        c.setMediaItems(songs.map { it.toMediaItem() }, index, position)
        // Prepared but not played, so the restored queue waits at the saved position.
        c.prepare()
    }

    // ---- Favourites ----

    fun isFavourite(id: Long) = _favourites.value.contains(id)

    fun toggleFavourite(id: Long) {
        val current = _favourites.value.toMutableSet()
        // add returns false when the id is already present, which turns the call into a toggle.
        if (!current.add(id)) current.remove(id)
        val updated = current.toSet()
        prefs.favourites = updated
        _favourites.value = updated
    }

    // ---- Playlists ----

    fun createPlaylist(name: String): String {
        // A blank name becomes "New playlist"; the id is a random UUID.
        val new = Playlist(UUID.randomUUID().toString(), name.trim().ifEmpty { "New playlist" }, emptyList(), System.currentTimeMillis())
        val updated = _playlists.value + new
        savePlaylists(updated)
        return new.id
    }

    fun addToPlaylist(playlistId: String, songId: Long) {
        val updated = _playlists.value.map { p ->
            if (p.id == playlistId && !p.songIds.contains(songId)) p.copy(songIds = p.songIds + songId) else p
        }
        savePlaylists(updated)
    }

    fun removeFromPlaylist(playlistId: String, songId: Long) {
        val updated = _playlists.value.map { p ->
            if (p.id == playlistId) p.copy(songIds = p.songIds - songId) else p
        }
        savePlaylists(updated)
    }

    fun renamePlaylist(playlistId: String, name: String) {
        val updated = _playlists.value.map { p ->
            if (p.id == playlistId) p.copy(name = name.trim()) else p
        }
        savePlaylists(updated)
    }

    fun deletePlaylist(playlistId: String) {
        savePlaylists(_playlists.value.filterNot { it.id == playlistId })
    }

    /**
     * Prefs are written before the flow is updated, so observers never see data that is not yet
     * persisted.
     */
    private fun savePlaylists(list: List<Playlist>) {
        prefs.playlists = list
        _playlists.value = list
    }

    // ---- Speed ----

    fun setSpeed(speed: Float) {
        controller?.setPlaybackSpeed(speed)
        // UI state changes immediately, even when no controller is connected.
        _player.update { it.copy(speed = speed) }
    }

    // ---- Save queue as playlist ----

    fun saveQueueAsPlaylist(name: String? = null): String? {
        // Uses the resolved queue from the last snapshot, so items not in the library are omitted;
        // with two playlists the default name is "Queue 3".
        val ids = _player.value.queue.map { it.id }
        if (ids.isEmpty()) return null
        val new = Playlist(
            id = UUID.randomUUID().toString(),
            name = name ?: "Queue ${_playlists.value.size + 1}",
            songIds = ids,
            createdAt = System.currentTimeMillis(),
        )
        savePlaylists(_playlists.value + new)
        return new.id
    }

    // ---- Reduce motion ----

    private val _reduceMotion = MutableStateFlow(prefs.reduceMotion)
    val reduceMotion: StateFlow<Boolean> = _reduceMotion.asStateFlow()

    fun setReduceMotion(enabled: Boolean) {
        prefs.reduceMotion = enabled
        _reduceMotion.value = enabled
    }

    // ---- Last captured error ----

    fun lastError(): String? = CrashLog.lastError(getApplication())

    fun lastErrorTime(): Long = CrashLog.lastErrorTime(getApplication())

    fun clearLastError() = CrashLog.clear(getApplication())

    // ---- Accent ----

    private val _accentIndex = MutableStateFlow(prefs.accentIndex)
    val accentIndex: StateFlow<Int> = _accentIndex.asStateFlow()

    fun setAccentIndex(index: Int) {
        prefs.accentIndex = index
        _accentIndex.value = index
    }

    /**
     * Sort mode is not a flow; callers read it directly from prefs.
     */
    fun sortMode(): Int = prefs.sortMode
    fun setSortMode(mode: Int) { prefs.sortMode = mode }

    /**
     * Unregisters the observer, cancels any pending reload, detaches the listener, then releases
     * the playback connection.
     */
    override fun onCleared() {
        runCatching {
            mediaObserver?.let { getApplication<Application>().contentResolver.unregisterContentObserver(it) }
        }
        refreshJob?.cancel()
        controller?.removeListener(controllerListener)
        connection.release()
        super.onCleared()
    }

    /**
     * The mediaId is the song id as a decimal string, which syncFromController parses back with
     * toLongOrNull.
     */
    private fun Song.toMediaItem(): MediaItem = MediaItem.Builder()
        .setMediaId(id.toString())
        .setUri(uri)
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(title)
                .setArtist(artist)
                .setAlbumTitle(album)
                .setArtworkUri(artUri)
                .setIsBrowsable(false)
                .setIsPlayable(true)
                .build(),
        )
        .build()
}
