package unnamed

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * kind selects between two bodies. Kind 0 awaits iu0.c on a stored receiver. Kind 1 calls kq1.a on
 * the first argument.
 */
class SuspendActionContinuation : ContinuationLambda, Function3<Any?, Any?, Any?, Any?> {
    var label = 0
    val kind: Int
    var receiver: Any? = null

    constructor(owner: iu0, completion: Continuation<Any?>) : super(3, completion) {
        kind = 0
        receiver = owner
    }

    constructor(arity: Int, completion: Continuation<Any?>) : super(arity, completion) {
        kind = 1
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            // Each invoke builds a new instance, so the label always starts at 0.
            0 -> return SuspendActionContinuation(receiver as iu0, p3 as Continuation<Any?>).invokeSuspend(Unit)
            else -> {
                val continuation = SuspendActionContinuation(3, p3 as Continuation<Any?>)
                continuation.receiver = p1 as kq1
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
                        // On suspension, resuming at label 1 finishes with Unit.
                        if (iu0.c(receiver as iu0, this) === suspended) {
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
                        // The call's result is returned directly. After a suspension, label 1
                        // returns the resumed value.
                        return kq1.a(receiver as kq1, this)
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
