/*
 * Checks the crash hook under Robolectric. A crash on a background thread must be stored with its
 * message and stack trace, along with a time no earlier than the test start. The same throwable
 * must also reach the handler that was installed before CrashLog. clear then resets the stored
 * trace to null and the stored time to 0.
 */
package com.talrolio.music.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test fun savesUncaughtCrashChainsToPreviousHandlerAndClears() {
        // Kept so the finally block can restore the process-wide handler for later tests.
        val original = Thread.getDefaultUncaughtExceptionHandler()
        var handedOn: Throwable? = null
        try {
            // Set before install, so install finds it as the previous handler to chain to.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
            CrashLog.install(app)
            val before = System.currentTimeMillis()
            val crash = IllegalStateException("disc stuck")
            // join waits for the thread to die, so the handler has run before the asserts.
            Thread { throw crash }.apply { start(); join() }

            assertSame(crash, handedOn)
            val trace = CrashLog.lastError(app)!!
            assertTrue(trace, trace.contains("IllegalStateException: disc stuck") && trace.contains("\tat "))
            assertTrue(CrashLog.lastErrorTime(app) >= before)

            CrashLog.clear(app)
            assertNull(CrashLog.lastError(app))
            assertEquals(0L, CrashLog.lastErrorTime(app))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }
}
