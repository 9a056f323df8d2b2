// Stands in for expo-video's VideoPlayer: context, track controllers, engine, session, next source, playWhenReady.
package expo.modules.video.player

import android.content.Context
import expo.modules.video.records.VideoSource
import unnamed.MediaPlayerEngine
import unnamed.MediaSessionHandle
import unnamed.TrackSelectionController

class VideoPlayer(@JvmField val B: Context, @JvmField val H: MediaPlayerEngine, @JvmField var K: MediaSessionHandle) {
    @JvmField val F = TrackSelectionController(this)
    @JvmField val G = TrackSelectionController(this)
    @JvmField var O: VideoSource? = null
    @JvmField var V = false
}
