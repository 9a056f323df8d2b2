/*
 * Holds one player's track groups, each paired with an integer, beside the chosen override and two
 * independent flags. The player is reached through a weak reference, so the controller never keeps
 * it alive, and get() may yield null once the player is collected.
 */
package unnamed;

import expo.modules.video.player.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import kotlin.Pair;

// Keeps one player's track groups of one type (subtitles or audio) and the override chosen among them.
public final class TrackSelectionController {
    public final WeakReference<VideoPlayer> playerReference;
    /**
     * Insertion-ordered, so iteration follows the order in which groups were put in.
     */
    public final LinkedHashMap<TrackKey, Pair<TrackGroupInfo, Integer>> trackGroups = new LinkedHashMap<>();
    public TrackOverride currentOverride;
    public boolean subtitleOverrideActive;
    public boolean audioOverrideActive;

    public TrackSelectionController(VideoPlayer player) {
        this.playerReference = new WeakReference<>(player);
    }

    public void setSubtitleOverrideActive(boolean active) {
        this.subtitleOverrideActive = active;
    }

    public void setAudioOverrideActive(boolean active) {
        this.audioOverrideActive = active;
    }
}
