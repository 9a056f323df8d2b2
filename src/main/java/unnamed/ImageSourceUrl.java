/*
 * Opens a URL stream with each source's own request headers, keeping the cache key from
 * CacheKeyUrl.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

// Image model the loader fetches: a URL with its request headers, stored under its cache key.
public class ImageSourceUrl extends CacheKeyUrl {
    public final String url;
    public final Map<String, String> headers;

    public ImageSourceUrl(String url, Map<String, String> headers, String key) {
        super(key);
        this.url = url;
        this.headers = headers;
    }

    /**
     * Headers must be set before getInputStream connects, because setting them afterwards throws
     * IllegalStateException. Each call opens a new connection, and the caller must close the
     * returned stream.
     */
    public InputStream open() throws IOException {
        URLConnection connection = new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection.getInputStream();
    }
}
