/*
 * Tests the chrome around screens. The mini player is driven from a saved queue that is restored
 * paused. Back navigation is checked too: a tab keeps its search text, and back from Home finishes
 * the activity.
 */
package com.talrolio.music.ui

import androidx.media3.common.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChromeTest : UiHarness() {
    @Test fun miniPlayerShowsPlaysSkipsOpensNowPlayingAndHidesThere() {
        prefs.reduceMotion = true
        savedQueue(listOf("Bark", "Dawn"))
        launch(); tap("songs")
        see("Bark"); see("Next")
        tap("Next"); until { vm.player.value.currentSong?.title == "Dawn" }
        // Two cycleRepeat() calls from the state at launch end at REPEAT_MODE_ONE.
        vm.cycleRepeat(); vm.cycleRepeat(); until { vm.player.value.repeatMode == Player.REPEAT_MODE_ONE }
        tap("Play"); see("Pause"); until { vm.player.value.isPlaying }
        tap("Pause"); see("Play")
        tap("Aurora Band"); see("PLAYING FROM")
        // The artist name appears once, on Now Playing, so a second copy would mean the mini
        // player still shows there.
        assertEquals("the mini player is hidden on Now Playing", 1, count("Aurora Band"))
    }

    @Test fun homeStaysTheRootAndATabKeepsItsState() {
        launch(); tap("search"); type("dawn"); see("Songs")
        tap("songs"); tap("search"); see("dawn")
        tap("playlists"); systemBack(); see("5 songs")
        systemBack()
        var finishing = false
        // The activity is reached through onActivity, which runs the block on the main thread, so
        // the flag is copied out into a local.
        scenario.onActivity { finishing = it.isFinishing }
        assertTrue("back from home leaves the app", finishing)
    }
}
