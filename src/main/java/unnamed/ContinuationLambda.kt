/*
 * Gives the suspend bodies a shared driver. resumeWith feeds the resumed value, or a failure
 * wrapped as ResultChecks.Failure, into invokeSuspend. It then passes the final value or any
 * thrown exception on to the completion continuation. Subclasses build a fresh instance per run
 * through create and start it with invokeSuspend(Unit).
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the suspend bodies: [invokeSuspend] runs the body from its saved label, and a resumed
 * result that is not [COROUTINE_SUSPENDED] is handed on to [completion].
 */
abstract class ContinuationLambda(val arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    /**
     * Needs a non-null completion; an instance built with null throws here and again when it tries
     * to finish.
     */
    override val context: CoroutineContext get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    open fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")

    override fun resumeWith(result: Result<Any?>) {
        // A failure reaches the body as a value that ResultChecks.throwOnFailure rethrows.
        val outcome = try {
            val value = invokeSuspend(result.getOrElse { ResultChecks.Failure(it) })
            // The body will be resumed later, so completion must not be resumed now.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}

object ResultChecks {
    /** A resumed failure, as [ContinuationLambda.resumeWith] hands it to the body. */
    class Failure(@JvmField val exception: Throwable)

    @JvmStatic
    fun throwOnFailure(result: Any?) {
        if (result is Failure) throw result.exception
    }
}
