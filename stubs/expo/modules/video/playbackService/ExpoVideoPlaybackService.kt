// Stands in for expo-video's playback service: an android.app.Service keeping one media session per player.
package expo.modules.video.playbackService

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import unnamed.MediaSessionHandle

class ExpoVideoPlaybackService : Service() {
    @JvmField val G = LinkedHashMap<ExoPlayer, MediaSessionHandle>()
    @JvmField val E = HashMap<String, MediaSessionHandle>()
    @JvmField val x = Any()
    @JvmField val y = Handler(Looper.getMainLooper())
    @JvmField val M = "seekForward"
    @JvmField val N = "seekBackward"
    private val app by lazy { AppContext(ReactApplicationContext(this)) }

    /**
     * Gives no binder, whereas expo-video's service is a Media3 MediaSessionService, which returns
     * one for session controllers.
     */
    override fun onBind(intent: Intent?) = null
    fun c() = stopForeground(STOP_FOREGROUND_REMOVE)
    fun d() = app

    companion object {
        const val O = 1
        // The player whose notification is shown next.
        @JvmStatic fun a(service: ExpoVideoPlaybackService) = service.G.keys.last()
        // Shows the player's notification (id = its hash) and keeps the service in the foreground.
        @JvmStatic fun b(service: ExpoVideoPlaybackService, player: ExoPlayer) {
            service.getSystemService(NotificationManager::class.java)!!
                .createNotificationChannel(NotificationChannel("video", "Video", NotificationManager.IMPORTANCE_LOW))
            service.startForeground(player.hashCode(), Notification.Builder(service, "video").setSmallIcon(android.R.drawable.ic_media_play).build())
        }
    }
}
