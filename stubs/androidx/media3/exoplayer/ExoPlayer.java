// Stands in for Media3's ExoPlayer interface; the engine stand-in unnamed.MediaPlayerEngine implements it.
package androidx.media3.exoplayer;

/**
 * Declares no members, unlike Media3's ExoPlayer, which declares the whole player API.
 */
public interface ExoPlayer {}
