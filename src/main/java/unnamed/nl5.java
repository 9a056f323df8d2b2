package unnamed;

import java.io.File;
import java.net.URI;

import expo.modules.filesystem.FileSystemPath;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;

public final class nl5 {
    /**
     * withContext called with an explicit continuation, as the Kotlin state machines do.
     */
    public static Object D(CoroutineContext context, Function2 block, Continuation continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }

    /**
     * The file a download writes: a directory destination gets the URL's last path segment.
     */
    public static File u(FileSystemPath destination, URI url) {
        File file = destination.getFile();
        if (!file.isDirectory()) {
            return file;
        }
        String path = url.getPath();
        return new File(file, path.substring(path.lastIndexOf('/') + 1));
    }
}
