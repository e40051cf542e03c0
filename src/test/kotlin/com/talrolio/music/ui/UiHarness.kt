package com.talrolio.music.ui

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.espresso.Espresso
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.TestMedia
import com.talrolio.music.data.PrefsStore
import com.talrolio.music.data.Song
import com.talrolio.music.host.SystemHost
import com.talrolio.music.playback.PlaybackService
import java.io.File
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Drives the app as a person would, through MainActivity, with the stand-in library (see
 * TestMedia), audio access granted and PlaybackService bound. Library order (by title): Alpha
 * Tone, Bark, Dawn, Neon, Wildflower.
 */
abstract class UiHarness {
    @get:Rule val rule = createEmptyComposeRule()
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected lateinit var root: File
    protected lateinit var scenario: ActivityScenario<MainActivity>
    private lateinit var service: ServiceController<PlaybackService>
    protected val prefs by lazy { PrefsStore(app) }

    @Before fun startHost() {
        // The activity's factory keeps the first Application it saw; each test has a new one.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        root = TestMedia.library(app)
        service = SystemHost.bindPlaybackService(app)
    }

    @After fun stopHost() {
        if (::scenario.isInitialized) scenario.close()
        service.destroy()
    }

    /** Launches MainActivity with access granted and waits for the tabs. */
    protected fun launch() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        see("home")
    }

    /** Closes the activity, which clears its view model, and launches it again. */
    protected fun restart() {
        scenario.close()
        launch()
    }

    protected val vm: AppViewModel
        get() {
            var model: AppViewModel? = null
            scenario.onActivity { model = ViewModelProvider(it)[AppViewModel::class.java] }
            return model!!
        }

    /** A queue as the service saves it, restored paused when the app starts. */
    protected fun savedQueue(titles: List<String>, index: Int = 0) =
        prefs.saveQueue(titles.map { song(it).id }, index, 0L)

    protected fun song(title: String): Song = TestMedia.song(app, title)

    protected fun count(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring) or hasContentDescription(text), useUnmergedTree = true).fetchSemanticsNodes().size

    protected fun see(text: String, substring: Boolean = false) = rule.waitUntil(5_000) { count(text, substring) > 0 }

    /** Scrolls the screen's list until [text] shows. */
    protected fun scrollTo(text: String) {
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text) or hasContentDescription(text))
    }

    protected fun gone(text: String) = rule.waitUntil(5_000) { count(text) == 0 }

    /** Taps the first element showing [text] as its text or description. */
    protected fun tap(text: String) {
        if (count(text) == 0) runCatching { scrollTo(text) }
        see(text)
        val node = rule.onAllNodes(hasText(text) or hasContentDescription(text)).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    /** Back pressed on the window in front, such as a bottom sheet. */
    protected fun closeSheet() {
        Espresso.pressBack()
        rule.waitForIdle()
    }

    protected fun type(text: String) {
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput(text)
    }

    protected fun back() = tap("Back")

    protected fun systemBack() {
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** Waits, with the main looper moving, until [cond] holds. */
    protected fun until(cond: () -> Boolean) {
        assertTrue(TestMedia.idleUntil { rule.waitForIdle(); cond() })
    }

    /** Tops of the elements showing [texts], so a test can check their order on screen. */
    protected fun tops(vararg texts: String) = texts.map { t ->
        rule.onAllNodes(hasText(t)).onFirst().fetchSemanticsNode().boundsInWindow.top
    }

    protected fun inOrder(vararg texts: String) = tops(*texts).zipWithNext().all { (a, b) -> a < b }

    /** Whether the element described [desc] (or showing it) draws any pixel close to [colour]. */
    protected fun draws(desc: String, colour: Color): Boolean {
        val bounds: Rect = rule.onAllNodes(hasContentDescription(desc) or hasText(desc)).onFirst().fetchSemanticsNode().boundsInWindow
        var bitmap: Bitmap? = null
        scenario.onActivity {
            val view = it.window.decorView
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { b -> view.draw(Canvas(b)) }
        }
        val want = colour.toArgb()
        fun near(p: Int) = listOf(16, 8, 0).all { s -> abs((p shr s and 0xFF) - (want shr s and 0xFF)) < 12 }
        for (y in bounds.top.toInt() until bounds.bottom.toInt()) for (x in bounds.left.toInt() until bounds.right.toInt()) {
            if (near(bitmap!!.getPixel(x, y))) return true
        }
        return false
    }
}
