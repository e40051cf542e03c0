/*
 * Application subclass that installs the CrashLog uncaught-exception handler when the application
 * is created.
 */
package com.talrolio.music

import android.app.Application
import com.talrolio.music.data.CrashLog

class MusicApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Capture uncaught crashes to a log
        CrashLog.install(this)
    }
}
