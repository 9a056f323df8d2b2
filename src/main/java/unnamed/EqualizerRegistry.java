/*
 * Shared static state: every caller sees the same map, and lookups go through the engine's equals
 * and hashCode.
 */
package unnamed;

import android.media.audiofx.Equalizer;

import java.util.WeakHashMap;

// One Equalizer per engine; an entry drops once its engine is no longer referenced.
public final class EqualizerRegistry {
    public static final WeakHashMap<MediaPlayerEngine, Equalizer> EQUALIZERS = new WeakHashMap<>();
}
