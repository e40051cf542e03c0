/*
 * The Media3 session service that PlaybackConnection's controllers connect to. It holds one
 * ExoPlayer (music attributes with audio focus, paused when audio becomes noisy) behind a
 * MediaSession, attaches EqualizerController to the player's audio session, and saves the queue
 * (media ids, current index, position) into PrefsStore whenever it changes and when the service
 * ends, so AppViewModel can restore it on the next start. Nothing is saved until the player has
 * held a queue, so a fresh player's empty start never overwrites the queue waiting to be restored.
 */
package com.talrolio.music.playback

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.talrolio.music.data.PrefsStore

class PlaybackService : MediaSessionService() {
    private var session: MediaSession? = null
    private lateinit var prefs: PrefsStore
    private var hadQueue = false

    override fun onCreate() {
        super.onCreate()
        prefs = PrefsStore(this)
        val attributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .build()
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(attributes, /* handleAudioFocus = */ true)
            .setHandleAudioBecomingNoisy(true)
            .build()
        player.addListener(object : Player.Listener {
            override fun onAudioSessionIdChanged(audioSessionId: Int) = EqualizerController.attach(audioSessionId)

            override fun onEvents(player: Player, events: Player.Events) {
                if (events.containsAny(
                        Player.EVENT_TIMELINE_CHANGED,
                        Player.EVENT_MEDIA_ITEM_TRANSITION,
                        Player.EVENT_POSITION_DISCONTINUITY,
                        Player.EVENT_IS_PLAYING_CHANGED,
                    )
                ) saveQueue(player)
            }
        })
        EqualizerController.attach(player.audioSessionId)
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    override fun onDestroy() {
        session?.run {
            saveQueue(player)
            EqualizerController.release()
            player.release()
            release()
        }
        session = null
        super.onDestroy()
    }

    private fun saveQueue(player: Player) {
        hadQueue = hadQueue || player.mediaItemCount > 0
        if (!hadQueue) return
        val ids = (0 until player.mediaItemCount).mapNotNull { player.getMediaItemAt(it).mediaId.toLongOrNull() }
        prefs.saveQueue(ids, player.currentMediaItemIndex, player.currentPosition)
    }
}
