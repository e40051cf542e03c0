/*
 * The host's part of starting the app: Robolectric plays the phone. It starts MusicApp and
 * MainActivity (native graphics, so the screen can be saved as a picture) with the phone's audio
 * output and equalizer (AudioDeviceStandIn.kt), fills the media library stand-in from the folder
 * named by -Dmusic.dir, binds PlaybackService as the system would, then reads commands from
 * standard input as the person at the screen:
 * show, tap TEXT|N, type TEXT, slide N VALUE, swipe N WAY, back, allow, deny, wait MS, scan, shot FILE, quit.
 * A sheet, dialog or menu covers the page as on a phone: show, tap and type reach only the window on
 * top.
 * The app's data, its granted permissions and the media library are kept between starts in the
 * folder named by -Dapp.data: they are read in before the app's first read and written back when
 * the app has ended.
 */
package com.talrolio.music.host

import android.app.Application
import android.app.QueuedWork
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeWithVelocity
import androidx.core.view.children
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AudioOutputStandIn::class, EqualizerStandIn::class])
class AppHost {
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private var shown = listOf<SemanticsNode>()

    @Test fun run() {
        val dir = File(System.getProperty("music.dir") ?: error("name the music folder with -Dmusic.dir"))
        val data = File(System.getProperty("app.data") ?: error("name the data folder with -Dapp.data"))
        File(data, "app").takeIf { it.isDirectory }?.copyRecursively(app.dataDir, overwrite = true)
        File(data, "granted").takeIf { it.exists() }?.readLines()?.let { shadowOf(app).grantPermissions(*it.toTypedArray()) }
        data.mkdirs()
        MediaProviderStandIn.install(File(data, "media.db"))
        MediaScannerStandIn.scan(app, dir)
        val service = SystemHost.bindPlaybackService(app)
        rule.mainClock.autoAdvance = false
        scenario = ActivityScenario.launch(MainActivity::class.java)
        settle(1000)
        println("Swar Music is running. Commands: show, tap TEXT|N, type TEXT, slide N VALUE, swipe N up|down|left|right, back, allow, deny, wait MS, scan, shot FILE, quit")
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
                    "type" -> rule.onAllNodes(hasSetTextAction() and onTop()).onFirst().run {
                        val text = fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
                        performTextReplacement(text + arg)
                    }
                    "back" -> Espresso.pressBackUnconditionally()
                    "allow", "deny" -> scenario.onActivity {
                        if (!SystemHost.answerPermissions(it, word == "allow")) println("No permission request is open.")
                    }
                    "slide" -> slide(arg)
                    "swipe" -> swipe(arg)
                    "wait" -> settle(arg.toLong())
                    "scan" -> MediaScannerStandIn.scan(app, dir)
                    "shot" -> shot(File(arg))
                    else -> println("Unknown command: $word")
                }
            }.onFailure { println("Could not $line: ${it.message?.lineSequence()?.firstOrNull { l -> l.isNotBlank() }}") }
            // A person looks at the screen for a moment, so what a command set moving has finished.
            if (word !in setOf("", "show", "shot", "wait")) settle(1000)
            printChoosers()
        }
        scenario.close()
        service.destroy()
        QueuedWork.waitToFinish()
        File(data, "app").deleteRecursively()
        app.dataDir.copyRecursively(File(data, "app"))
        val asked = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        File(data, "granted").writeText(asked.filter { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }.joinToString("\n"))
    }

    /** Prints what the app asked the system's chooser to share since the last command. */
    private fun printChoosers() {
        while (true) {
            val chooser = shadowOf(app).nextStartedActivity ?: return
            if (chooser.action != Intent.ACTION_CHOOSER) continue
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
            println(
                "Chooser \"${chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)}\": type ${send?.type}, " +
                    "subject \"${send?.getStringExtra(Intent.EXTRA_SUBJECT)}\", stream ${send?.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)}",
            )
        }
    }

    /**
     * Lets [ms] of the app's time pass in 10 ms steps: Compose's frame clock and the main looper's
     * clock (which the player and the view model run on) move together, with a moment between steps
     * for the player's own thread. Compose doesn't run ahead by itself, so a spinning disc can't
     * make time race.
     */
    private fun settle(ms: Long) {
        val main = shadowOf(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        for (step in 10..ms step 10) {
            rule.mainClock.advanceTimeBy(10, ignoreFrameDuration = true)
            val behind = start + step - SystemClock.uptimeMillis()
            if (behind > 0) main.idleFor(Duration.ofMillis(behind))
            Thread.sleep(2)
        }
        rule.waitForIdle()
    }

    private fun labels(node: SemanticsNode): List<String> {
        val c = node.config
        return c.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            c.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(c.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[field: $it]" }) +
            listOfNotNull(c.getOrNull(SemanticsProperties.ToggleableState)?.let { "[$it]" }) +
            listOfNotNull(c.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.let { "[${it.current} of ${it.range}]" })
    }

    /** The root of the app's window on top: a sheet, dialog or menu over the page takes its touches. */
    private fun topWindow(): SemanticsNode {
        fun composeIn(view: View): RootForTest? = view as? RootForTest ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::composeIn)
        return WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.mapNotNull(::composeIn).last().semanticsOwner.rootSemanticsNode
    }

    /** Every element of the window on top, parents before their children. */
    private fun topNodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        walk(topWindow())
        return all
    }

    private fun onTop(): SemanticsMatcher = topNodes().map { it.id }.toSet().let { top -> SemanticsMatcher("on top") { it.id in top } }

    private fun show() {
        // What a list holds beyond its edge is left out; a button without a word is still there.
        val visible = topNodes().filter { !it.boundsInWindow.isEmpty && (labels(it).isNotEmpty() || it.config.contains(SemanticsActions.OnClick)) }
            .sortedWith(compareBy({ it.boundsInWindow.top }, { it.boundsInWindow.left }))
        val tappable = mutableListOf<SemanticsNode>()
        visible.forEach { n ->
            val text = labels(n).joinToString(" · ").ifEmpty { "(button)" }
            if (n.config.contains(SemanticsActions.OnClick) || n.config.contains(SemanticsActions.SetProgress)) { tappable += n; println("[${tappable.size}] $text") } else println("    $text")
        }
        shown = tappable
    }

    /** Matches the [number]th element of the last show; null, and said so, when there is none. */
    private fun shownElement(number: Int): SemanticsMatcher? {
        val target = shown.getOrNull(number - 1)?.id ?: return null.also { println("No element $number in the last show.") }
        return SemanticsMatcher("element $number") { it.id == target }
    }

    private fun tap(arg: String) {
        val number = arg.toIntOrNull()
        val matcher = if (number != null) shownElement(number) ?: return
        else onTop() and SemanticsMatcher("text $arg") { it.config.contains(SemanticsActions.OnClick) && arg in labels(it) }
        val nodes = rule.onAllNodes(matcher)
        if (nodes.fetchSemanticsNodes().isEmpty()) return println("Nothing on screen shows \"$arg\".")
        nodes.onFirst().performClick()
    }

    /** Moves the slider numbered in the last show to the value given after its number. */
    private fun slide(arg: String) {
        val (number, value) = arg.split(' ').let { it[0].toInt() to it[1].toFloat() }
        val matcher = shownElement(number) ?: return
        rule.onNode(matcher).performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
    }

    /**
     * Swipes a finger up, down, left or right across what the screen shows of the list that holds
     * the element numbered in the last show (where no list scrolls that way, across its window, so a
     * sheet is dragged), over four fifths of it and slowing to a stop, so that it moves by about
     * that much without flinging on.
     */
    private fun swipe(arg: String) {
        val (number, way) = arg.split(' ').let { it[0].toInt() to it[1] }
        val element = shownElement(number) ?: return
        val axis = if (way == "left" || way == "right") SemanticsProperties.HorizontalScrollAxisRange else SemanticsProperties.VerticalScrollAxisRange
        val list = generateSequence(rule.onNode(element).fetchSemanticsNode()) { it.parent }.firstOrNull { it.config.contains(axis) } ?: topWindow()
        rule.onNode(SemanticsMatcher("list") { it.id == list.id }).performTouchInput {
            val (from, to) = when (way) {
                "up" -> percentOffset(.5f, .9f) to percentOffset(.5f, .1f)
                "down" -> percentOffset(.5f, .1f) to percentOffset(.5f, .9f)
                "left" -> percentOffset(.9f, .5f) to percentOffset(.1f, .5f)
                "right" -> percentOffset(.1f, .5f) to percentOffset(.9f, .5f)
                else -> error("swipe up, down, left or right")
            }
            swipeWithVelocity(from, to, endVelocity = 0f, durationMillis = 1000)
        }
    }

    /**
     * Draws every window of the app in the order the screen stacks them, each placed on the screen
     * by its gravity as the window manager does, dimming behind those that ask for it.
     */
    private fun shot(file: File) {
        val screen = app.resources.displayMetrics.let { Rect(0, 0, it.widthPixels, it.heightPixels) }
        val bitmap = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }.forEach { view ->
            val params = view.layoutParams as WindowManager.LayoutParams
            if (params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val at = Rect().also { Gravity.apply(params.gravity, view.width, view.height, screen, params.x, params.y, it) }
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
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
