/*
 * A final string id, used as the key of the track-group map.
 */
package unnamed;

// Key of a track group: the id the JS side knows the track by.
public final class TrackKey {
    public final String id;

    public TrackKey(String id) {
        this.id = id;
    }
}
