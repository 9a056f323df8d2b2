/*
 * Static entry points to the kotlinx.coroutines builders for callers that pass every argument
 * explicitly, with a bit mask standing in for omitted defaults.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class CoroutineLaunchers {
    /**
     * Bit 1 of defaultsMask stands the context in for the empty one, bit 2 the start for DEFAULT.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int defaultsMask) {
        // Example: mask 3 replaces both context and start, mask 1 only the context, and mask 0
        // uses both arguments as passed.
        if ((defaultsMask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((defaultsMask & 2) != 0) {
            start = CoroutineStart.DEFAULT;
        }
        return BuildersKt.launch(scope, context, start, block);
    }

    /**
     * withContext called with an explicit continuation, as the Kotlin state machines do.
     */
    public static Object withContext(CoroutineContext context, Function2 block, Continuation continuation) {
        // Returns COROUTINE_SUSPENDED when the block suspends; the result then reaches
        // continuation later.
        return BuildersKt.withContext(context, block, continuation);
    }
}
