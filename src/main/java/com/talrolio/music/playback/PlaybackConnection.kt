/*
 * Builds one MediaController for the app's PlaybackService session, hands it to callers and caches
 * it for later connect calls until release.
 */
package com.talrolio.music.playback

import android.content.ComponentName
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture

/** Connects the UI to the playback Service via a MediaController. */
class PlaybackConnection(private val context: Context) {

    private var controller: MediaController? = null
    // The controller still being built, which a second connect call waits for instead of building
    // another.
    private var pending: ListenableFuture<MediaController>? = null
    // Set by release() so a controller future that completes afterwards is released, not kept.
    private var released = false

    fun connect(onReady: (MediaController) -> Unit) {
        controller?.let { onReady(it); return }
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = pending ?: MediaController.Builder(context, token).buildAsync().also { pending = it }
        // The listener runs on the main thread, so onReady is called there; if building fails,
        // onReady is never called.
        future.addListener({
            pending = null
            if (released) { MediaController.releaseFuture(future); return@addListener }
            val c = runCatching { future.get() }.getOrNull() ?: return@addListener
            controller = c
            onReady(c)
        }, ContextCompat.getMainExecutor(context))
    }

    fun release() {
        // released is never cleared, so a controller that finishes building after this point is
        // released and onReady is not called.
        released = true
        controller?.release()
        controller = null
    }
}
