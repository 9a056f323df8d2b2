/*
 * Static download helpers that take the module as their first argument. One converts response
 * headers into a Bundle, and the other hashes a file's contents with MD5.
 */
package unnamed;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;

import okhttp3.Headers;
import okio.BufferedSource;
import okio.Okio;

// The legacy file-system module's helpers for downloads.
public final class LegacyFileSystemModule {
    public static Bundle headersToBundle(LegacyFileSystemModule module, Headers headers) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < headers.size(); i++) {
            // For a repeated header name only the last value remains, since putString overwrites
            // the earlier one.
            bundle.putString(headers.name(i), headers.value(i));
        }
        return bundle;
    }

    /**
     * The file's MD5 digest in lowercase hex.
     */
    public static String computeMd5(LegacyFileSystemModule module, File file) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            // Reads the whole file into memory before hashing, so memory use grows with file size.
            // The source closes even on error.
            return source.readByteString().md5().hex();
        }
    }
}
