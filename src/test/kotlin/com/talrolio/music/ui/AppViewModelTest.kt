/*
 * Each test writes and scans the test library, grants audio access and binds the playback service
 * before any view model exists. View models are built from their own stores, which are kept so
 * tearDown can clear them before the service is destroyed. idleUntil runs the main looper until
 * the player state shows the expected result.
 */
package com.talrolio.music.ui

import android.Manifest
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.TestMedia
import com.talrolio.music.TestMedia.idleUntil
import com.talrolio.music.data.PrefsStore
import com.talrolio.music.data.Song
import com.talrolio.music.host.MediaScannerStandIn
import com.talrolio.music.host.SystemHost
import com.talrolio.music.playback.EqualizerController
import com.talrolio.music.playback.PlaybackConnection
import com.talrolio.music.playback.PlaybackService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Playback through AppViewModel, PlaybackConnection and PlaybackService. The player runs far
 * faster than real time here, so the queue-moving tests start from a restored, paused queue, and
 * tests that wait for playing set repeat one first, so the last song cannot end before it is seen.
 * Library order (by title): Alpha Tone, Bark, Dawn, Neon, Wildflower.
 */
@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Holds every store ever made, including those created partway through a test, so none outlive
     * the test.
     */
    private val stores = mutableListOf<ViewModelStore>()
    private lateinit var root: File
    private lateinit var service: ServiceController<PlaybackService>
    private lateinit var vm: AppViewModel
    /**
     * These getters read the current value on every access, so idleUntil lambdas see fresh state.
     */
    private val songs get() = vm.library.value.songs
    private val state get() = vm.player.value

    private fun newViewModel(): AppViewModel {
        val store = ViewModelStore().also { stores += it }
        // AndroidViewModelFactory with the app builds AppViewModel the way the app does.
        val model = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(app))[AppViewModel::class.java]
        // Fails here, before any action, if the five songs never load or the controller never
        // becomes ready.
        assertTrue("library and controller ready", idleUntil { model.library.value.songs.size == 5 && model.player.value.ready })
        return model
    }

    /** Starts the view model over a queue saved as the service saves it, so it waits paused. */
    private fun startPaused(titles: List<String>, index: Int, positionMs: Long) {
        val ids = titles.map { t -> byTitle(t).id }
        // The queue must be saved before the view model exists, so the model restores it when it
        // starts.
        PrefsStore(app).saveQueue(ids, index, positionMs)
        vm = newViewModel()
        assertTrue(idleUntil { state.queue.map { it.title } == titles && state.currentSong?.title == titles[index] })
    }

    /** Lets a paused player finish preparing the current item; until then it cannot seek in it. */
    private fun settle() = idleUntil(500) { false }

    private fun repeatOne() {
        // From off, the cycle goes to all and then to one, so two calls reach repeat one.
        vm.cycleRepeat(); vm.cycleRepeat()
        assertTrue(idleUntil { state.repeatMode == Player.REPEAT_MODE_ONE })
    }

    private fun byTitle(title: String): Song = TestMedia.song(app, title)

    @Before fun setUp() {
        root = TestMedia.library(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // The order is library, then permission, then service, so the first view model finds songs
        // and a session.
        service = SystemHost.bindPlaybackService(app)
    }

    @After fun tearDown() {
        // Clearing the stores first releases the view models' connections before the service goes
        // away.
        stores.forEach { it.clear() }
        service.destroy()
    }

    @Test fun playSongsPlaysTheChosenSongAndRecordsIt() {
        vm = newViewModel()
        repeatOne()
        val list = listOf(byTitle("Dawn"), byTitle("Neon"))
        // Index 1 starts on Neon. The whole list becomes the queue, and Neon's id goes first in
        // recentIds.
        vm.playSongs(list, 1)
        assertTrue(idleUntil { state.isPlaying && state.currentSong?.title == "Neon" })
        assertEquals(list, state.queue)
        assertEquals(list[1].id, vm.recentIds.value.first())
        assertTrue("equalizer attached to the player's session", EqualizerController.available.value)
    }

    @Test fun nextPreviousRestartAndSeek() {
        startPaused(listOf("Alpha Tone", "Bark", "Dawn"), 0, 0)
        vm.next()
        assertTrue(idleUntil { state.currentSong?.title == "Bark" })
        vm.previous()
        assertTrue(idleUntil { state.currentSong?.title == "Alpha Tone" })
        settle()
        vm.seekTo(14_500)
        assertTrue(idleUntil { state.positionMs == 14_500L })
        // At 14500 ms, well past 3 s, previous restarts Alpha Tone at 0 instead of moving back.
        vm.previous()
        assertTrue("past 3 s previous restarts the song", idleUntil { state.positionMs == 0L })
        assertEquals("Alpha Tone", state.currentSong?.title)
    }

    @Test fun repeatCyclesAndShufflePlays() {
        startPaused(listOf("Alpha Tone"), 0, 0)
        // Four cycles from off give all, one, off, all, which shows the cycle has three states.
        val seen = (1..4).map { vm.cycleRepeat(); settle(); state.repeatMode }
        assertEquals(listOf(Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ALL), seen)

        // Only the set of songs is compared, since shuffle makes the order unknown.
        vm.shufflePlay(songs)
        assertTrue(idleUntil { state.shuffle && state.queue.size == songs.size })
        assertEquals(songs.toSet(), state.queue.toSet())
    }

    @Test fun queueEditsAndJump() {
        startPaused(listOf("Alpha Tone", "Bark"), 0, 0)
        vm.playNext(byTitle("Dawn"))
        vm.addToQueue(byTitle("Neon"))
        // playNext puts Dawn right after the current song, and addToQueue puts Neon at the end.
        assertTrue(idleUntil { state.queue.map { it.title } == listOf("Alpha Tone", "Dawn", "Bark", "Neon") })
        vm.removeQueueItem(1)
        assertTrue(idleUntil { state.queue.map { it.title } == listOf("Alpha Tone", "Bark", "Neon") })
        repeatOne()
        // After Dawn was removed, index 2 is Neon.
        vm.jumpToQueueItem(2)
        assertTrue(idleUntil { state.currentSong?.title == "Neon" && state.isPlaying })
    }

    @Test fun queueSavedByTheServiceComesBackInANewViewModel() {
        startPaused(listOf("Alpha Tone", "Bark", "Dawn"), 0, 0)
        vm.next()
        settle()
        vm.seekTo(7_250)
        assertTrue(idleUntil { state.currentSong?.title == "Bark" && state.positionMs == 7_250L })
        // The view models are cleared, then the service is destroyed. A new service and view model
        // must then bring back Bark at 7250 ms in the same queue.
        stores.forEach { it.clear() }
        service.destroy()

        service = SystemHost.bindPlaybackService(app)
        val next = newViewModel()
        assertTrue(idleUntil { next.player.value.currentSong?.title == "Bark" })
        assertEquals(7_250L, next.player.value.positionMs)
        assertEquals(listOf("Alpha Tone", "Bark", "Dawn"), next.player.value.queue.map { it.title })
    }

    @Test fun aControllerBuiltAfterItsConnectionIsReleasedIsReleasedToo() {
        vm = newViewModel()
        // The service holds exactly one session. Its controller count is taken as the baseline.
        val session = service.get().sessions.single()
        val connected = session.connectedControllers.size
        // Released before the connection completes. The callback fails the test if it ever runs,
        // and the unchanged count shows that a controller finished later did not stay connected.
        PlaybackConnection(app).apply { connect { fail("released before ready") }; release() }
        settle(); settle()
        assertEquals(connected, session.connectedControllers.size)
    }

    @Test fun mediaStoreChangeReloadsAfterTheDebounce() {
        vm = newViewModel()
        // A sixth file is added and the root is scanned again.
        File(root, "Cedar Trio/Roots/03 Canopy.wav").writeBytes(TestMedia.wav(1))
        MediaScannerStandIn.scan(app, root)
        // Two settles cover 1000 ms of looper time, still inside the 1.5 s debounce.
        settle(); settle()
        assertEquals("no reload before 1.5 s", 5, songs.size)
        assertTrue(idleUntil(2_000) { songs.size == 6 })
    }
}
