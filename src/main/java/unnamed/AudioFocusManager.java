/*
 * Keeps audio focus requests per video player. requestExclusiveFocus asks AudioManager for full
 * focus and records the request with its owner's weak reference. releaseMixedFocus later abandons
 * that owner's non-exclusive requests. removeRequest is the single step that both abandons a
 * request with the system and drops it from focusRequests, so the list and the system stay in
 * step.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

import expo.modules.kotlin.AppContext;
import expo.modules.video.player.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Tracks the video players and the audio focus requested for them through Android's AudioManager.
public final class AudioFocusManager {
    public final AppContext appContext;
    /**
     * Weak references, so a listed player can still be garbage collected.
     */
    public final List<WeakReference<VideoPlayer>> players = new ArrayList<>();
    public final List<FocusRequest> focusRequests = new ArrayList<>();
    private final AudioManager audioManager;

    public AudioFocusManager(AppContext appContext) {
        this.appContext = appContext;
        // "audio" is the value of Context.AUDIO_SERVICE, which is why the cast to AudioManager
        // holds.
        this.audioManager = (AudioManager) appContext.reactContext.getSystemService("audio");
    }

    /**
     * Abandons every request of this owner that lets other audio mix in, that is any gain other
     * than AUDIOFOCUS_GAIN.
     */
    public static void releaseMixedFocus(AudioFocusManager manager, WeakReference owner) {
        // Iterates over a copy because removeRequest removes from focusRequests, and removing from
        // the live list mid-loop would throw ConcurrentModificationException.
        for (FocusRequest request : new ArrayList<>(manager.focusRequests)) {
            // The owner is compared by identity, so only requests recorded with this exact
            // WeakReference object match, not other references to the same player.
            if (request.playerReference == owner && request.request.getFocusGain() != AudioManager.AUDIOFOCUS_GAIN) {
                manager.removeRequest(request);
            }
        }
    }

    public static void requestExclusiveFocus(AudioFocusManager manager, WeakReference owner) {
        AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build();
        // The request is recorded whatever the system answers. Its gain is AUDIOFOCUS_GAIN, so
        // releaseMixedFocus leaves it in place.
        manager.audioManager.requestAudioFocus(request);
        manager.focusRequests.add(new FocusRequest(owner, request));
    }

    public void removeRequest(FocusRequest request) {
        audioManager.abandonAudioFocusRequest(request.request);
        focusRequests.remove(request);
    }
}
