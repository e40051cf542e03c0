/*
 * The parts of Android's system that Robolectric (the app's host here) leaves to the caller:
 * binding PlaybackService to the controllers that ask for it, as the system server would, and
 * answering the runtime-permission dialog that the app opened.
 */
package com.talrolio.music.host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.media3.session.MediaSessionService
import com.talrolio.music.playback.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

object SystemHost {
    /** Creates PlaybackService and registers its binder for its component; destroy() ends it. */
    fun bindPlaybackService(app: Application): ServiceController<PlaybackService> {
        val component = ComponentName(app, PlaybackService::class.java)
        val service = Robolectric.buildService(PlaybackService::class.java).create()
        val binder = service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component))
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        return service
    }

    private var answered: Any? = null

    /**
     * Answers the last permission request of [activity] with allow or deny for every permission it
     * named, as the system's dialog does: through the activity's result for that request, which
     * also lets the activity ask again. False when no request is waiting for an answer.
     */
    fun answerPermissions(activity: Activity, allow: Boolean): Boolean {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return false
        answered = request
        val permissions = request.requestedPermissions
        if (allow) shadowOf(activity.application).grantPermissions(*permissions)
        else shadowOf(activity.application).denyPermissions(*permissions)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        val answer = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result })
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer)
        return true
    }
}
