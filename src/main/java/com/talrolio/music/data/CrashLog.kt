/*
 * Saves the stack trace and time of the last uncaught exception in private shared preferences.
 * lastError and lastErrorTime read them back, and clear removes both. install chains onto the
 * default handler that was already set, so a crash is recorded first and then handled as before.
 */
package com.talrolio.music.data

import android.content.Context
import java.io.PrintWriter
import java.io.StringWriter

/** Minimal on-device crash log: persists the most recent uncaught exception. */
object CrashLog {
    private const val PREFS = "swar_music_crash"
    private const val KEY_ERROR = "last_error"
    private const val KEY_TIME = "last_error_time"

    fun install(context: Context) {
        // Only the application context is captured by the handler.
        val app = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            runCatching {
                val sw = StringWriter()
                throwable.printStackTrace(PrintWriter(sw))
                // The trace is capped at 12,000 characters and written at once, since the previous
                // handler may end the process; runCatching keeps a failed save from blocking the
                // delegation below.
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ERROR, sw.toString().take(12_000))
                    .putLong(KEY_TIME, System.currentTimeMillis())
                    .commit()
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    fun lastError(context: Context): String? =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString(KEY_ERROR, null)

    /**
     * A result of 0 means nothing has been recorded.
     */
    fun lastErrorTime(context: Context): Long =
        context.applicationContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getLong(KEY_TIME, 0L)

    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().remove(KEY_ERROR).remove(KEY_TIME).apply()
    }
}
