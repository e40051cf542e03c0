/*
 * The host's part of starting the app: Robolectric plays the phone. It starts MusicApp and
 * MainActivity (native graphics, so the screen can be saved as a picture), fills the media
 * library stand-in from the folder named by -Dmusic.dir, binds PlaybackService as the system
 * would, then reads commands from standard input as the person at the screen:
 * show, tap TEXT|N, type TEXT, back, allow, deny, wait MS, scan, shot FILE, quit.
 */
package com.talrolio.music.host

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.ui.MainActivity
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private var shown = listOf<SemanticsNode>()

    @Test fun run() {
        val dir = File(System.getProperty("music.dir") ?: error("name the music folder with -Dmusic.dir"))
        MediaProviderStandIn.install()
        MediaScannerStandIn.scan(app, dir)
        val service = SystemHost.bindPlaybackService(app)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle(300)
        println("Swar Music is running. Commands: show, tap TEXT|N, type TEXT, back, allow, deny, wait MS, scan, shot FILE, quit")
        while (true) {
            val line = readLine()?.trim() ?: break
            val word = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "").trim()
            runCatching {
                when (word) {
                    "" -> {}
                    "quit" -> break
                    "show" -> show()
                    "tap" -> tap(arg)
                    "type" -> rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput(arg)
                    "back" -> scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                    "allow", "deny" -> scenario.onActivity {
                        if (!SystemHost.answerPermissions(it, word == "allow")) println("No permission request is open.")
                    }
                    "wait" -> settle(arg.toLong())
                    "scan" -> MediaScannerStandIn.scan(app, dir)
                    "shot" -> shot(File(arg))
                    else -> println("Unknown command: $word")
                }
            }.onFailure { println("Could not $line: ${it.message?.lineSequence()?.firstOrNull { l -> l.isNotBlank() }}") }
            settle(100)
        }
        scenario.close()
        service.destroy()
    }

    /** Lets the app run: the main looper advances [ms] in 10 ms steps, and Compose settles. */
    private fun settle(ms: Long) {
        val main = shadowOf(Looper.getMainLooper())
        var waited = 0L
        while (waited < ms) { main.idleFor(Duration.ofMillis(10)); Thread.sleep(2); waited += 10 }
        rule.waitForIdle()
    }

    private fun labels(node: SemanticsNode): List<String> {
        val c = node.config
        return c.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[field: $it]" }) +
            listOfNotNull(c.getOrNull(SemanticsProperties.ToggleableState)?.let { "[$it]" })
    }

    private fun show() {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach(::walk)
        val visible = all.filter { labels(it).isNotEmpty() }.sortedWith(compareBy({ it.boundsInWindow.top }, { it.boundsInWindow.left }))
        val tappable = mutableListOf<SemanticsNode>()
        visible.forEach { n ->
            val text = labels(n).joinToString(" · ")
            if (n.config.contains(SemanticsActions.OnClick)) { tappable += n; println("[${tappable.size}] $text") } else println("    $text")
        }
        shown = tappable
    }

    private fun tap(arg: String) {
        val number = arg.toIntOrNull()
        val target = if (number != null) shown.getOrNull(number - 1)?.id ?: return println("No element $number in the last show.")
        else null
        val matcher = if (target != null) SemanticsMatcher("element $number") { it.id == target }
        else SemanticsMatcher("text $arg") { it.config.contains(SemanticsActions.OnClick) && arg in labels(it) }
        val nodes = rule.onAllNodes(matcher)
        if (nodes.fetchSemanticsNodes().isEmpty()) return println("Nothing on screen shows \"$arg\".")
        nodes.onFirst().performClick()
    }

    private fun shot(file: File) {
        scenario.onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.absoluteFile.parentFile?.mkdirs()
            file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
        println("Saved ${file.path}")
    }

    companion object {
        /** The start: runs [run] under Robolectric and exits with its result. */
        @JvmStatic fun main(args: Array<String>) {
            val result = JUnitCore().run(AppHost::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
