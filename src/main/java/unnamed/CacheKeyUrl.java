/*
 * Carries only a key; ImageSourceUrl extends it with a URL and headers.
 */
package unnamed;

// Image model naming only a cache key: what a cache-only lookup loads.
public class CacheKeyUrl {
    public final String key;

    public CacheKeyUrl(String key) {
        this.key = key;
    }
}
