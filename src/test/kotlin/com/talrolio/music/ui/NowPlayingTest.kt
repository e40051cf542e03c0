/*
 * Tests the Now Playing screen on a queue restored paused. It covers transport, seeking through
 * the slider's SetProgress action, the shuffle and repeat tints, and the speed, queue, lyrics,
 * equalizer, playlist and share sheets. Native graphics let draws() read real pixels for the tint
 * checks. Each step acts through the UI and then waits on the player state in the view model.
 */
package com.talrolio.music.ui

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.common.Player
import com.talrolio.music.TestMedia
import com.talrolio.music.data.Playlist
import com.talrolio.music.ui.theme.AccentPalettes
import com.talrolio.music.ui.theme.textSecondary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NowPlayingTest : UiHarness() {
    /**
     * A getter, so each until() reads the latest player state.
     */
    private val state get() = vm.player.value
    /**
     * The first palette's accent, expected while no other accent has been chosen in Settings.
     */
    private val accent = AccentPalettes[0].accent

    /**
     * Stores the titles as the restored queue at index 0, then opens Now Playing from Home.
     */
    private fun openPaused(vararg titles: String) {
        savedQueue(titles.toList())
        launch(); tap("NOW PLAYING"); see("PLAYING FROM")
    }

    @Test fun transportSeekAndShuffleRepeatTints() {
        prefs.reduceMotion = true
        openPaused("Alpha Tone", "Bark", "Dawn")
        tap("Next"); see("Bark"); tap("Previous"); see("Alpha Tone")
        // Waits for Alpha Tone's 40 s duration before seeking into it.
        until { state.durationMs == 40_000L }
        // onNode needs exactly one node with SetProgress; the value is in milliseconds, so 20 000
        // shows as 0:20.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(20_000f) }
        see("0:20"); until { state.positionMs == 20_000L }
        // Previous from 0:20 on the first track leaves Alpha Tone current at position 0.
        tap("Previous"); until { state.positionMs == 0L && state.currentSong?.title == "Alpha Tone" }

        // draws() scans the element's bounds for a pixel within 12 of the colour on each of red,
        // green and blue; while off, shuffle shows the secondary text colour and no accent.
        assertTrue(draws("Shuffle", textSecondary)); assertFalse(draws("Shuffle", accent))
        tap("Shuffle"); until { state.shuffle }; assertTrue(draws("Shuffle", accent))
        assertTrue(draws("Repeat", textSecondary))
        // Two taps from the starting mode reach repeat-one, as with the two cycleRepeat() calls in
        // ChromeTest.
        tap("Repeat"); tap("Repeat"); until { state.repeatMode == Player.REPEAT_MODE_ONE }
        assertTrue(draws("Repeat", accent))

        tap("Play"); see("Pause"); until { state.isPlaying }
        tap("Pause"); see("Play"); until { !state.isPlaying }
    }

    @Test fun speedQueueLyricsEqualizerPlaylistAndShareSheets() {
        prefs.playlists = listOf(Playlist("m", "Mix", emptyList(), 1L))
        openPaused("Wildflower", "Alpha Tone", "Bark", "Dawn")

        // The speed chip reads 1x at first; choosing 1.5x relabels the chip and sets the player
        // speed.
        tap("1x"); see("Playback speed"); tap("1.5x"); see("1.5x"); until { state.speed == 1.5f }

        tap("Lyrics"); see(TestMedia.LYRICS); closeSheet()

        tap("Queue"); see("Up next"); see("4 songs")
        // Index 2 is the third Remove button, which drops the count from 4 to 3.
        rule.onAllNodesWithContentDescription("Remove")[2].performClick(); see("3 songs")
        // Saving adds a playlist named Queue 2 with the three remaining songs, next to the seeded
        // Mix.
        tap("Save"); until { vm.playlists.value.any { it.name == "Queue 2" && it.songIds.size == 3 } }
        tap("Dawn"); until { state.currentSong?.title == "Dawn" }
        closeSheet()

        // Dawn, now current, has no embedded lyrics, so the sheet shows its empty message.
        tap("Lyrics"); see("No embedded lyrics found for this track. Swar Music reads lyrics stored inside the audio file (ID3 USLT) and never fetches anything online."); closeSheet()

        tap("Equalizer"); see("Equalizer")
        // The first toggleable node in the sheet is taken as the equalizer switch; the check reads
        // EqualizerController's shared enabled state.
        rule.onAllNodes(androidx.compose.ui.test.isToggleable()).onFirst().performClick()
        until { com.talrolio.music.playback.EqualizerController.enabled.value }
        closeSheet()

        // Mix is first in the list, and the current song Dawn is added to it.
        tap("Playlist"); tap("Mix"); until { vm.playlists.value.first().songIds == listOf(song("Dawn").id) }

        tap("Share")
        // Robolectric records started activities, so the share intent is read back without any
        // chooser being shown.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the ACTION_SEND intent, whose stream must be the current song's URI.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(song("Dawn").uri, send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))
    }
}
