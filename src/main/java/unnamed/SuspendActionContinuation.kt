package unnamed

import kotlin.Unit

/**
 * kind selects between two bodies. Kind 0 awaits iu0.c on a stored receiver. Kind 1 calls kq1.a on
 * the first argument.
 */
class SuspendActionContinuation : jw5, w42 {
    var label = 0
    val kind: Int
    var receiver: Any? = null

    constructor(owner: iu0, rl: rl0) : super(3, rl) {
        kind = 0
        receiver = owner
    }

    constructor(arity: Int, rl: rl0) : super(arity, rl) {
        kind = 1
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            // Each invoke builds a new instance, so the label always starts at 0.
            0 -> return SuspendActionContinuation(receiver as iu0, p3 as rl0).invokeSuspend(Unit)
            else -> {
                val continuation = SuspendActionContinuation(3, p3 as rl0)
                continuation.receiver = p1 as kq1
                return continuation.invokeSuspend(Unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = jn0.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                when (label) {
                    0 -> {
                        ft6.x(result)
                        label = 1
                        // On suspension, resuming at label 1 finishes with Unit.
                        if (iu0.c(receiver as iu0, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ft6.x(result)
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                when (label) {
                    0 -> {
                        ft6.x(result)
                        label = 1
                        // The call's result is returned directly. After a suspension, label 1
                        // returns the resumed value.
                        return kq1.a(receiver as kq1, this)
                    }
                    1 -> {
                        ft6.x(result)
                        return result
                    }
                    else -> error("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }
}
