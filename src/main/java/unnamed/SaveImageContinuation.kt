/*
 * Saves an image as a suspending step that runs in two stages, each on the IO dispatcher. First it
 * turns the source argument into a local File. Then it wraps that file in a LocalImageSource under
 * the given cache key and hands it to a second job, whose File result is returned. The label field
 * records which stage to resume at, and the other fields carry the key, context, file and
 * temporary flag across each suspension. When the temporary flag is set, the source file is
 * deleted after success, or after any failure once the file has been obtained.
 */
package unnamed

import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.types.Either
import java.io.File
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.Dispatchers

class SaveImageContinuation(completion: Continuation<Any?>, val owner: ImageModule) : ContinuationLambda(3, completion), Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each call builds a fresh continuation, so no state from an earlier run is shared. p2 must be
     * an array holding the source Either at index 0 and the String key at index 1.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val args = p2 as Array<Any?>
        val continuation = SaveImageContinuation(p3 as Continuation<Any?>, owner)
        continuation.args = args
        return continuation.invokeSuspend(Unit)
    }

    /**
     * These fields stand in for locals across a suspension. Each one is written just before label
     * changes and read back in the matching resume branch.
     */
    var cacheKey: String? = null
    var savedContext: ReactApplicationContext? = null
    var file: File? = null
    var savedIndex = 0
    var isTemporary = false
    var label = 0
    var args: Array<Any?>? = null

    override fun invokeSuspend(result: Any?): Any? {
        var current = result
        val suspended = COROUTINE_SUSPENDED
        val temporary: Boolean
        val file: File
        // Label 0 is a fresh start, 1 resumes after the file load, and 2 resumes after the save.
        // Any other value means resume came before invoke.
        when (label) {
            0, 1 -> {
                val index: Int
                val reactContext: ReactApplicationContext
                val key: String
                if (label == 0) {
                    ResultChecks.throwOnFailure(current)
                    val currentArgs = args!!
                    index = 0
                    val source = currentArgs[0] as Either<*, *>
                    key = currentArgs[1] as String
                    // Without a context a NullPointerException is thrown and nothing is loaded.
                    reactContext = owner.appContext.reactContext ?: throw NullPointerException("The react context is no longer available")
                    temporary = source.b(1)
                    val loader = ImageFileLambda(temporary, source, reactContext, null, 0)
                    // Clearing args here, and cacheKey and savedContext before the save, drops
                    // references that the following stage no longer reads.
                    args = null
                    cacheKey = key
                    savedContext = reactContext
                    savedIndex = 0
                    isTemporary = temporary
                    label = 1
                    current = CoroutineLaunchers.withContext(Dispatchers.IO, loader, this)
                    // On suspension, withContext later resumes this same object with label 1,
                    // which re-enters through the else branch below.
                    if (current === suspended) {
                        return suspended
                    }
                } else {
                    temporary = isTemporary
                    index = savedIndex
                    reactContext = savedContext!!
                    key = cacheKey!!
                    ResultChecks.throwOnFailure(current)
                }
                // Both the direct path and the resumed path arrive here with the loaded File in
                // current.
                file = current as File
                try {
                    val source = LocalImageSource(file.toURI().toString(), ImageHeaders.NONE, key, file.absolutePath)
                    val saver = ExpoSuspendLambda(reactContext, source, null, 4)
                    args = null
                    cacheKey = null
                    savedContext = null
                    this.file = file
                    savedIndex = index
                    isTemporary = temporary
                    label = 2
                    // If this returns without suspending, execution falls through to the final
                    // cast with label still 2.
                    val saved = CoroutineLaunchers.withContext(Dispatchers.IO, saver, this)
                    if (saved === suspended) {
                        return suspended
                    }
                    current = saved
                } catch (e: Throwable) {
                    if (temporary) {
                        file.delete()
                    }
                    throw e
                }
            }
            2 -> {
                temporary = isTemporary
                file = this.file!!
                try {
                    ResultChecks.throwOnFailure(current)
                } catch (e: Throwable) {
                    if (temporary) {
                        file.delete()
                    }
                    throw e
                }
            }
            else -> error("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached with the save result from the unsuspended path or from label 2. A failed cast
        // still deletes a temporary file before rethrowing.
        val savedFile: File
        try {
            savedFile = current as File
        } catch (e: Throwable) {
            if (temporary) {
                file.delete()
            }
            throw e
        }
        // Temporary source files are removed once the result is known
        if (temporary) {
            file.delete()
        }
        return savedFile
    }
}
