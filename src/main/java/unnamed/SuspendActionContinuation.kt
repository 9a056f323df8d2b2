/*
 * Each run is a two-step state machine. Label 0 makes the call and moves to 1, and label 1 checks
 * the resumed result. Every invoke starts a fresh instance at label 0, so the object that invoke
 * is called on only serves as a template.
 */
package unnamed

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * kind selects between two bodies. Kind 0 awaits RetryRequest.runAwaitCallResult on a stored receiver. Kind 1 calls Backoff.runAwaitBackoffResult on
 * the first argument.
 */
class SuspendActionContinuation : ContinuationLambda, Function3<Any?, Any?, Any?, Any?> {
    var label = 0
    val kind: Int
    var receiver: Any? = null

    /**
     * Kind 0 keeps its RetryRequest and copies it into every instance that invoke creates.
     */
    constructor(owner: RetryRequest, completion: Continuation<Any?>) : super(3, completion) {
        kind = 0
        receiver = owner
    }

    /**
     * Kind 1 gets its receiver only in invoke, from p1, which must be a Backoff.
     */
    constructor(arity: Int, completion: Continuation<Any?>) : super(arity, completion) {
        kind = 1
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            // Kind 0 ignores p1 and p2 and uses only the continuation passed in p3.
            0 -> return SuspendActionContinuation(receiver as RetryRequest, p3 as Continuation<Any?>).invokeSuspend(Unit)
            else -> {
                val continuation = SuspendActionContinuation(3, p3 as Continuation<Any?>)
                continuation.receiver = p1 as Backoff
                return continuation.invokeSuspend(Unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        label = 1
                        // If runAwaitCallResult finishes without suspending, its value is
                        // discarded and Unit is returned, just as after a resume.
                        if (RetryRequest.runAwaitCallResult(receiver as RetryRequest, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultChecks.throwOnFailure(result)
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(result)
                        label = 1
                        // The call's return value passes straight through, including
                        // COROUTINE_SUSPENDED. The caller therefore sees either the value or the
                        // suspension marker, and a later resume returns the value from label 1.
                        return Backoff.runAwaitBackoffResult(receiver as Backoff, this)
                    }
                    1 -> {
                        ResultChecks.throwOnFailure(result)
                        return result
                    }
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }
}
