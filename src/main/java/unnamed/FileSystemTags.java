/*
 * One shared constant, so log lines and errors carry the same tag.
 */
package unnamed;

// The file-system modules' log and error tag.
public final class FileSystemTags {
    public static final String TAG = "FileSystem";

    private FileSystemTags() {
    }
}
