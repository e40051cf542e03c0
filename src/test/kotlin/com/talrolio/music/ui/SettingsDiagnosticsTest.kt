/*
 * Checks Settings with native graphics. Choosing an accent must recolour Play all, and the accent
 * and the reduce-motion switch must both survive restart(). Diagnostics must show library counts
 * and the crash recorded through the default handler, copy that trace to the clipboard and clear
 * it.
 */
package com.talrolio.music.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.state.ToggleableState
import com.talrolio.music.ui.theme.AccentPalettes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsDiagnosticsTest : UiHarness() {
    /**
     * Treats the first toggleable node on Settings as the reduce-motion switch and reports whether
     * it is on.
     */
    private fun reduceMotionOn() = rule.onAllNodes(isToggleable()).onFirst().fetchSemanticsNode()
        .config[SemanticsProperties.ToggleableState] == ToggleableState.On

    @Test fun accentRecoloursAndReduceMotionAreKept() {
        launch(); tap("songs")
        assertTrue(draws("Play all", AccentPalettes[0].accent))
        tap("home"); tap("Settings")
        // The Accent 3 swatch corresponds to index 2 of AccentPalettes, as the next checks assert.
        tap("Accent 3"); back(); tap("songs")
        assertTrue(draws("Play all", AccentPalettes[2].accent)); assertFalse(draws("Play all", AccentPalettes[0].accent))
        tap("home"); tap("Settings"); assertFalse(reduceMotionOn())
        rule.onAllNodes(isToggleable()).onFirst().performClick()
        // restart() also clears the view model, so the toggled value must be read back from
        // storage.
        restart(); tap("Settings")
        assertTrue(reduceMotionOn())
        // After restart, the chosen swatch must still carry the Selected semantics.
        val selected = rule.onAllNodes(hasContentDescription("Accent 3")).onFirst().fetchSemanticsNode().config[SemanticsProperties.Selected]
        assertTrue(selected)
    }

    @Test fun diagnosticsShowsCountsAndTheRecordedCrashWithCopyAndClear() {
        // Calls the installed default handler directly, as an uncaught crash would, so a trace is
        // recorded without ending the test thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("needle skipped"))
        launch(); tap("Settings"); tap("Diagnostics")
        // Expects the 5 indexed songs and the audio permission that launch() grants.
        see("Songs indexed"); see("5"); see("3"); see("granted")
        see("java.lang.IllegalStateException: needle skipped", substring = true)
        tap("Copy")
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Only the start is matched, so the copied text may go on with the rest of the trace.
        assertTrue(clip.getItemAt(0).text.startsWith("java.lang.IllegalStateException: needle skipped"))
        tap("Clear"); see("No crashes recorded. If the app closes unexpectedly, the trace will appear here.")
        // Clear also empties what lastError() returns, not only the screen.
        assertEquals(null, vm.lastError())
    }
}
