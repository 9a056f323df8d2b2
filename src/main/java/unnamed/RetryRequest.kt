/*
 * Bookkeeping for retried calls. A RetryRequest holds its attempt number, whether it is a retry
 * and the send function, and owns one Backoff whose delays double. The companion functions start
 * awaitCallResult and awaitBackoffResult with a continuation the caller supplies. They return
 * either COROUTINE_SUSPENDED or the value directly.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** A call result: the value that a request gave. */
open class CallResult(val value: Any?)

/** A failed call: the attempt it counts as, and the error. */
class FailedCallResult(val attempt: Int, val error: Throwable) : CallResult(null)

/** A backoff result: the result's hash, the attempt and the result. */
class BackoffResult(val hash: Int, val attempt: Int, val result: Any?)

/**
 * A request made as [attempt], a retry when [retry] is set; [send] makes one try and is told
 * whether it is a retry.
 */
class RetryRequest(val attempt: Int, val retry: Boolean, private val send: suspend (Boolean) -> Any?) {
    /**
     * One Backoff per request, created with it, so delays keep doubling across every call to
     * backoff().delay().
     */
    private val backoff = Backoff(this)

    fun backoff() = backoff

    suspend fun request(): Any? = send(retry)

    suspend fun attemptRequest(retry: Boolean): CallResult = CallResult(send(retry))

    companion object {
        /** Runs [awaitCallResult] with an explicit continuation. */
        @JvmStatic
        fun runAwaitCallResult(owner: RetryRequest, continuation: Continuation<Any?>): Any? {
            val body: suspend () -> Any? = { owner.awaitCallResult(owner.attempt, owner.retry) }
            // Runs the body on the current thread without dispatch and returns its value directly
            // unless it suspends.
            return body.startCoroutineUninterceptedOrReturn(continuation)
        }
    }
}

/** The backoff of a request: it starts at one second and each delay doubles the one before. */
class Backoff(val owner: RetryRequest) {
    private var next = 1000

    /**
     * Returns the current delay, then doubles it: 1000, 2000, 4000 and so on. In Int arithmetic
     * the 22nd call returns 2097152000, and the next doubling exceeds the Int range and wraps
     * negative.
     */
    fun delay(): Int = next.also { next *= 2 }

    companion object {
        /** Runs [awaitBackoffResult] with an explicit continuation. */
        @JvmStatic
        fun runAwaitBackoffResult(backoff: Backoff, continuation: Continuation<Any?>): Any? {
            val body: suspend () -> Any? = { backoff.owner.awaitBackoffResult(backoff.owner.attempt, backoff.owner.retry) }
            return body.startCoroutineUninterceptedOrReturn(continuation)
        }
    }
}
