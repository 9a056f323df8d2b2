// Stands in for Media3's media session parts (forwarding player, builder, session, session activity): plain state.
package unnamed

import android.app.PendingIntent
import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import expo.modules.video.player.VideoPlayer

class PlayerCallback(val player: VideoPlayer, val kind: Int)
class ForwardingPlayerWrapper(val player: ExoPlayer, val callback: PlayerCallback)
class SessionConfig(val flags: Int)

class SessionBuilder(val context: Context, val player: ForwardingPlayerWrapper) {
    @JvmField var id = ""
    @JvmField var config: SessionConfig? = null
    @JvmField var buttonPreferences: Any? = null
    var sessionActivity: PendingIntent? = null
    /**
     * Uses only the id and the player, whereas Media3's build also applies the session activity
     * and rejects an id that is already in use.
     */
    fun build() = MediaSessionHandle(id, player.player)
}

class MediaSessionHandle(@JvmField val sessionId: String, @JvmField val player: ExoPlayer?) {
    @JvmField val impl = this
    var isReleased = false
    fun release() { isReleased = true }
}

object PlaybackIntents {
    // Opens the app's launch activity, if it has one.
    @JvmStatic fun createSessionActivity(c: Context): PendingIntent? =
        c.packageManager.getLaunchIntentForPackage(c.packageName)?.let { PendingIntent.getActivity(c, 0, it, PendingIntent.FLAG_IMMUTABLE) }
}
