/*
 * Pairs a system focus request with its owner's weak reference; AudioFocusManager matches that
 * reference by identity when deciding what to abandon.
 */
package unnamed;

import android.media.AudioFocusRequest;

import java.lang.ref.WeakReference;

// One audio focus request made for a player, kept until it is abandoned.
public final class FocusRequest {
    public final WeakReference playerReference;
    public final AudioFocusRequest request;

    public FocusRequest(WeakReference playerReference, AudioFocusRequest request) {
        this.playerReference = playerReference;
        this.request = request;
    }
}
