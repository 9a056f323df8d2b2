/*
 * Every field is final and set once in the constructor, so a task's target file, mode and promise
 * never change after creation. Cancelling goes through the shared HttpCall.
 */
package unnamed;

import expo.modules.filesystem.legacy.DownloadOptionsLegacy;

import java.io.File;

// A legacy download: its options, the call, the file it writes (appending or not) and the promise.
public final class DownloadTask {
    public final DownloadOptionsLegacy options;
    public final HttpCall call;
    public final File file;
    public final boolean append;
    public final PromiseHandle promise;

    public DownloadTask(DownloadOptionsLegacy options, HttpCall call, File file, boolean append, PromiseHandle promise) {
        this.options = options;
        this.call = call;
        this.file = file;
        this.append = append;
        this.promise = promise;
    }
}
