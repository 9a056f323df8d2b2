/*
 * Drives the video player and its helpers under Robolectric by running numbered ExpoSuspendLambda
 * cases directly inside runBlocking. The main looper is idled by hand whenever a case launches
 * work there. Cases 0 and 1 request and drop audio focus, and 6 and 7 start and end
 * playback-service sessions. Cases 11, 26 and 27 attach a listener, cap the video size and set an
 * attachment. Cases 22 and 23 pick subtitle and audio tracks, 24 applies equalizer presets, and 25
 * queues the next source.
 */
package unnamed

import android.app.NotificationManager
import android.media.AudioFocusRequest
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
import android.net.Uri
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.video.enums.AudioMixingMode
import expo.modules.video.playbackService.ExpoVideoPlaybackService
import expo.modules.video.player.VideoPlayer
import expo.modules.video.records.AudioTrack
import expo.modules.video.records.SubtitleTrack
import expo.modules.video.records.VideoSize
import expo.modules.video.records.VideoSource
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the shadow of the current AudioManager.
     */
    private val audio get() = shadowOf(ctx.getSystemService(android.media.AudioManager::class.java))
    /**
     * Each player starts with a session handle named "old", and with engine 7 unless given
     * another.
     */
    private fun player(e: MediaPlayerEngine = MediaPlayerEngine(7)) = VideoPlayer(ctx, e, MediaSessionHandle("old", null))
    /**
     * Runs on the calling thread, so anything launched on the main scope waits for idle().
     */
    private fun run(recv: Any, arg: Any?, n: Int) =
        runBlocking { (ExpoSuspendLambda(recv, arg, null, n) as suspend CoroutineScope.() -> Any?)(this) }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test fun audioFocusModesAndCleanup() {
        val m = AudioFocusManager(AppContext(ReactApplicationContext(ctx)))
        val p1 = player(); val p2 = player()
        val refs = listOf(WeakReference(p1), WeakReference(p2), WeakReference<VideoPlayer>(null))
        m.players += refs
        val mixed = FocusRequest(refs[0], AudioFocusRequest.Builder(AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK).build())
        m.focusRequests += mixed
        // Case 0, a mixing mode: the focus body is launched on the main scope for live players only.
        run(m, AudioMixingMode.DUCK_OTHERS, 0)
        assertNull(audio.lastAudioFocusRequest)
        idle()
        // After idling, the gain requested is the duck mode's.
        assertEquals(AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.lastAudioFocusRequest.audioFocusRequest.focusGain)
        // DO_NOT_MIX: mixed focus abandoned, exclusive focus requested for each owner.
        run(m, AudioMixingMode.DO_NOT_MIX, 0)
        assertSame(mixed.request, audio.lastAbandonedAudioFocusRequest)
        assertEquals(AUDIOFOCUS_GAIN, audio.lastAudioFocusRequest.audioFocusRequest.focusGain)
        // There is one request per reference, in the list's order.
        assertEquals(refs, m.focusRequests.map { it.playerReference })
        // Case 1: p1's request and the collected player's go, p2's stays.
        run(m, p1, 1)
        assertSame(p2, m.focusRequests.single().playerReference.get())
        // The last abandoned request is an exclusive one, gained with AUDIOFOCUS_GAIN.
        assertEquals(AUDIOFOCUS_GAIN, audio.lastAbandonedAudioFocusRequest.focusGain)
    }

    @Test fun sessionStartAndCleanup() {
        val s = Robolectric.setupService(ExpoVideoPlaybackService::class.java)
        val nm = shadowOf(s.getSystemService(NotificationManager::class.java))
        val e1 = MediaPlayerEngine(1); val e2 = MediaPlayerEngine(2)
        val p1 = player(e1).apply { V = true }; val old = p1.K
        // Case 6 releases the player's initial handle and posts a notification whose id is the
        // engine's hash code.
        run(p1, s, 6)
        val s1 = s.G[e1]!!
        assertTrue(old.isReleased)
        assertSame(s1, p1.K)
        // The new handle is registered under ExpoVideoPlaybackService_ plus that hash.
        assertSame(s1, s.E["ExpoVideoPlaybackService_${e1.hashCode()}"])
        assertNotNull(nm.getNotification(e1.hashCode()))
        idle()
        // Idling first lets main-looper work run before playWhenReady is checked.
        assertTrue(e1.playWhenReady)
        run(p1, s, 6)
        // Running case 6 again for the same engine keeps the existing handle.
        assertSame(s1, p1.K)
        run(player(e2), s, 6)
        val s2 = s.G[e2]!!
        // Case 7: e2's notification and session go; e1's is brought forward.
        run(s, e2, 7)
        assertNull(nm.getNotification(e2.hashCode()))
        assertTrue(s2.isReleased)
        // The remaining engine's notification moves to the foreground, and the service keeps
        // running.
        assertEquals(e1.hashCode(), shadowOf(s).lastForegroundNotificationId)
        assertFalse(shadowOf(s).isStoppedBySelf)
        run(s, e1, 7)
        // Removing the last engine releases its handle and stops the service.
        assertTrue(s1.isReleased && s.G.isEmpty() && shadowOf(s).isStoppedBySelf)
        val e3 = MediaPlayerEngine(3)
        s.E["ExpoVideoPlaybackService_${e3.hashCode()}"] = MediaSessionHandle("other", null)
        // A handle already registered under e3's name with a different id makes case 6 throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(player(e3), s, 6) }
    }

    @Test fun listenerSizeAndAttach() {
        val e = MediaPlayerEngine(7); val p = player(e)
        val l = PlayerEventListener()
        run(p, l, 11)
        assertEquals(listOf(l), e.listeners)
        run(p, VideoSize(640, 360), 26)
        // Case 26 caps the engine's maximum video size at 640 × 360.
        assertEquals(640 to 360, e.trackParameters.run { maxVideoWidth to maxVideoHeight })
        run(p, null, 26)
        // A null size lifts the cap, back to Int.MAX_VALUE on both axes.
        assertEquals(Int.MAX_VALUE to Int.MAX_VALUE, e.trackParameters.run { maxVideoWidth to maxVideoHeight })
        val a = PlayerAttachment()
        run(p, a, 27)
        assertSame(a, e.attachment)
    }

    @Test fun subtitleAndAudioTracks() {
        val e = MediaPlayerEngine(7); val p = player(e)
        val text = TrackGroupInfo(3); val sound = TrackGroupInfo(1)
        // Each entry pairs a group with a track index, so index 2 of text and index 1 of sound end
        // up in the overrides.
        p.F.trackGroups[TrackKey("en")] = Pair(text, 2)
        p.G.trackGroups[TrackKey("a1")] = Pair(sound, 1)
        run(p, SubtitleTrack("en"), 22)
        run(p, AudioTrack("a1"), 23)
        run(p, SubtitleTrack("en"), 22)
        // Reselecting the subtitle re-adds its override after the audio one, so the list reads
        // sound then text, with one entry per group.
        assertEquals(listOf(sound to 1, text to 2), e.trackParameters.overrides.map { it.group to it.index })
        assertTrue(p.F.subtitleOverrideActive && p.G.audioOverrideActive)
        val before = e.trackParameters
        run(p, SubtitleTrack("xx"), 22)
        // An unknown id leaves the very same parameters object in place.
        assertSame(before, e.trackParameters)
        run(p, null, 22)
        // null clears only the subtitle override; the audio one remains.
        assertEquals(listOf(sound), e.trackParameters.overrides.map { it.group })
        assertFalse(p.F.subtitleOverrideActive)
    }

    @Test fun equalizer() {
        val e = MediaPlayerEngine(7); val p = player(e)
        run(p, "flat", 24)
        assertNull(EqualizerRegistry.EQUALIZERS[e])
        run(p, "bass", 24)
        val eq = EqualizerRegistry.EQUALIZERS[e]!!
        // Give the shadow a band range and centre frequencies (mHz), then apply again.
        eq.setParameter(intArrayOf(1), shortArrayOf(-1500, 500))
        intArrayOf(60, 230, 910, 3600, 14000).forEachIndexed { b, hz -> eq.setParameter(intArrayOf(3, b), intArrayOf(hz * 1000)) }
        // The range is -1500 to 500 and the bands sit at 60, 230, 910, 3600 and 14000 Hz. With
        // these, bass sets 500, 400 and 100 on the three lowest bands and 0 above.
        run(p, "bass", 24)
        assertSame(eq, EqualizerRegistry.EQUALIZERS[e])
        assertEquals(listOf(500, 400, 100, 0, 0), (0..4).map { eq.getBandLevel(it.toShort()).toInt() })
        assertTrue(eq.enabled)
        run(p, "flat", 24)
        // flat keeps the equalizer but disables it.
        assertFalse(eq.enabled)
        run(p, "other", 24)
        // An unknown preset name zeroes every band and leaves the equalizer enabled.
        assertEquals(listOf(0, 0, 0, 0, 0), (0..4).map { eq.getBandLevel(it.toShort()).toInt() })
        assertTrue(eq.enabled)
    }

    @Test fun nextSource() {
        val e = MediaPlayerEngine(7); val p = player(e)
        e.sourceHolders += List(5) { MediaSourceItem(Uri.EMPTY) }
        e.currentItemIndex = 1
        val src = VideoSource("https://example.com/v.mp4")
        // There are five items with the current at index 1, so the three after it are dropped and
        // the new source is appended, leaving three items.
        run(p, src, 25)
        assertEquals(listOf(Uri.EMPTY, Uri.EMPTY, Uri.parse(src.uri)), e.sourceHolders.map { it.uri })
        assertSame(src, p.O)
        // A source without a uri drops the items after the current one and appends nothing, so two
        // remain.
        run(p, VideoSource(null), 25)
        assertEquals(2, e.itemCount)
        assertNull(p.O)
        e.sourceHolders.clear()
        e.currentItemIndex = 0
        // With no items at all, nothing is appended, even with a valid source.
        run(p, src, 25)
        assertEquals(0, e.itemCount)
        assertNull(p.O)
    }
}
