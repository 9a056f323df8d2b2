/*
 * Skips a post when the caller is already on the handler's looper thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtils {
    /**
     * Runs the runnable at once on the handler's own thread, otherwise posts it there.
     */
    public static boolean postOrRun(Handler handler, Runnable runnable) {
        // Returns true after running inline; otherwise returns Handler.post's result, which is
        // false when the looper is exiting.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
            return true;
        }
        return handler.post(runnable);
    }
}
