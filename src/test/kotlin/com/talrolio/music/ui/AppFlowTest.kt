package com.talrolio.music.ui

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talrolio.music.TestMedia
import com.talrolio.music.host.SystemHost
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun see(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithTextCount(text) > 0 }
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
    private fun tap(text: String) { see(text); rule.onNodeWithText(text).performClick() }
    private fun back() = rule.onNodeWithContentDescription("Back").performClick()
    private lateinit var scenario: ActivityScenario<MainActivity>
    private fun systemBack() = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun permissionThenEveryRouteOpensItsScreen() {
        TestMedia.library(app)
        val service = SystemHost.bindPlaybackService(app)
        scenario = ActivityScenario.launch(MainActivity::class.java)

        tap("Grant access")
        scenario.onActivity { SystemHost.answerPermissions(it, allow = true) }
        see("5 songs")

        tap("Songs"); see("5 tracks · sorted by Title"); tap("home")
        tap("Albums"); see("3 albums"); tap("First Light"); see("Aurora Band · 2 songs"); back(); systemBack()
        tap("Artists"); see("2 artists"); tap("Cedar Trio"); see("2 songs"); back(); systemBack()
        tap("Folders"); see("3 folders"); tap("Roots"); see("2 songs"); back(); systemBack()
        tap("Favourites"); see("0 songs"); systemBack()
        tap("playlists"); see("0 playlists")
        rule.onNodeWithContentDescription("Create playlist").performClick()
        rule.onNodeWithText("Name").performTextInput("Drive")
        tap("Create"); tap("Drive"); see("Empty playlist"); back()
        tap("search"); see("Songs, albums, artists, playlists")
        tap("home"); rule.onNodeWithContentDescription("Settings").performClick()
        see("Reduce motion"); tap("Diagnostics"); see("Songs indexed")
        back(); back()
        tap("songs"); tap("Dawn"); see("PLAYING FROM")
        service.destroy()
    }
}
