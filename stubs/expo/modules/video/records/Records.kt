// Stands in for expo-video's records AudioTrack, SubtitleTrack, VideoSize and VideoSource.
package expo.modules.video.records

import android.content.Context
import android.net.Uri
import unnamed.MediaSourceItem

class AudioTrack(val id: String)
class SubtitleTrack(val id: String)
class VideoSize(val width: Int, val height: Int)
class VideoSource(val uri: String?) {
    // No uri, no media source.
    fun toMediaSource(context: Context) = uri?.let { MediaSourceItem(Uri.parse(it)) }
}
