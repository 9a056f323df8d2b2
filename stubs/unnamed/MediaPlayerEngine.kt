// Stands in for Media3's player engine and its track parameters: plain state, no playback.
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer

class MediaPlayerEngine(audioSessionId: Int) : ExoPlayer {
    private val handler = HandlerWrapper(Handler(Looper.getMainLooper()))
    @JvmField val audioSessionIdValue = ThreadBoundValue(handler, handler, audioSessionId, audioSessionId)
    @JvmField val sourceHolders = mutableListOf<MediaSourceItem>()
    @JvmField val listeners = mutableListOf<PlayerEventListener>()
    var trackParameters: TrackSelectionParams = DefaultTrackParamsBuilder(null).build()
    var currentItemIndex = 0
    var playWhenReady = false
    var attachment: PlayerAttachment? = null
    val timeline get() = this
    val itemCount get() = sourceHolders.size

    /**
     * Empty here, whereas Media3's player checks that it is called on its application thread.
     */
    fun verifyThread() {}
    fun removeItems(from: Int, to: Int) = sourceHolders.subList(from, to).clear()
    fun addSources(index: Int, sources: List<MediaSourceItem>) = sourceHolders.addAll(index, sources)
    fun attach(a: PlayerAttachment) { attachment = a }
}

open class TrackSelectionParams(b: DefaultTrackParamsBuilder) {
    @JvmField val overrides = b.overrides.toList()
    @JvmField val maxVideoWidth = b.maxVideoWidth
    @JvmField val maxVideoHeight = b.maxVideoHeight
    fun buildUpon() = DefaultTrackParamsBuilder(this)
}

class DefaultTrackParams(b: DefaultTrackParamsBuilder) : TrackSelectionParams(b)

class DefaultTrackParamsBuilder(p: TrackSelectionParams?) {
    @JvmField val overrides: MutableList<TrackOverride> = p?.overrides.orEmpty().toMutableList()
    @JvmField var maxVideoWidth: Int = p?.maxVideoWidth ?: Int.MAX_VALUE
    @JvmField var maxVideoHeight: Int = p?.maxVideoHeight ?: Int.MAX_VALUE
    fun clearOverridesOfType(type: Int) = apply { overrides.removeAll { it.group.type == type } }
    /**
     * Appends even when the group already has an override, whereas Media3's builder keeps one
     * override per track group and replaces the old one.
     */
    fun addOverride(o: TrackOverride) = apply { overrides.add(o) }
    fun setMaxVideoSize(w: Int, h: Int) = apply { maxVideoWidth = w; maxVideoHeight = h }
    fun build() = DefaultTrackParams(this)
}

class TrackGroupInfo(@JvmField val type: Int)
class TrackOverride(@JvmField val group: TrackGroupInfo, @JvmField val index: Int)
class ThreadBoundValue(@JvmField val playbackHandler: Any, @JvmField val applicationHandler: Any, @JvmField val playbackValue: Any?, @JvmField val applicationValue: Any?)
class HandlerWrapper(@JvmField val handler: Handler)
class MediaSourceItem(val uri: Uri)
class PlayerEventListener
class PlayerAttachment
