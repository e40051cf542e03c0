/*
 * Drives the whole app from launch. It grants the permission, then opens each home shortcut, a
 * detail screen where there is one, a new playlist, search, settings with diagnostics, and finally
 * playback of a song.
 */
package com.talrolio.music.ui

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.talrolio.music.host.SystemHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFlowTest : UiHarness() {
    @Test fun permissionThenEveryRouteOpensItsScreen() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        tap("Grant access")
        scenario.onActivity { SystemHost.answerPermissions(it, allow = true) }
        // The home title shows the count of the five library songs once access is granted.
        see("5 songs")

        tap("Songs"); see("5 tracks · sorted by Title"); tap("home")
        tap("Albums"); see("3 albums"); tap("First Light"); see("Aurora Band · 2 songs"); back(); systemBack()
        tap("Artists"); see("2 artists"); tap("Cedar Trio"); see("2 songs"); back(); systemBack()
        tap("Folders"); see("3 folders"); tap("Roots"); see("2 songs"); back(); systemBack()
        tap("Favourites"); see("0 songs"); systemBack()
        tap("playlists"); see("0 playlists")
        rule.onNodeWithContentDescription("Create playlist").performClick()
        // The playlist is created through the dialog and then opened, and it shows as empty
        // because no song was added.
        type("Drive")
        tap("Create"); tap("Drive"); see("Empty playlist"); back()
        tap("search"); see("Songs, albums, artists, playlists")
        tap("home"); tap("Settings")
        see("Reduce motion"); tap("Diagnostics"); see("Songs indexed")
        back(); back()
        // Tapping a song opens a screen that shows "PLAYING FROM".
        tap("songs"); tap("Dawn"); see("PLAYING FROM")
    }
}
