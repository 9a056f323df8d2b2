/*
 * Checks RetryRequest's result wrappers and SuspendActionContinuation. awaitCallResult pairs the
 * action's value, or a FailedCallResult, with a flag. awaitBackoffResult wraps the result together
 * with its hash. The continuation runs both kinds of work whether or not the action suspends.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RetryTest {
    /**
     * Its action always throws IOException("down"), so awaitCallResult on it returns a
     * FailedCallResult.
     */
    private val failing = RetryRequest(4, true) { throw IOException("down") }

    @Test
    fun callResultCarriesTheValueOrTheErrorWithTheBackoffDelay() = runBlocking {
        val ok = RetryRequest(0, false) { "ok" }.awaitCallResult(4, true)
        assertEquals(listOf("ok", true), listOf(ok.first.value, ok.second))
        val retried = failing.awaitCallResult(4, true).first as FailedCallResult
        // With the flag true, the failure carries 1000 in attempt; with false, it carries the 4
        // passed in.
        assertEquals(listOf(1000, "down"), listOf(retried.attempt, retried.error.message))
        assertEquals(4, (failing.awaitCallResult(4, false).first as FailedCallResult).attempt)
    }

    @Test
    fun backoffResultHashesTheResult() = runBlocking {
        val result = RetryRequest(0, false) { "abc" }.awaitBackoffResult(2, false) as BackoffResult
        assertEquals(listOf("abc".hashCode(), 2, "abc"), listOf(result.hash, result.attempt, result.result))
        val empty = RetryRequest(0, false) { null }.awaitBackoffResult(2, true) as BackoffResult
        // A null result hashes to 0, and the flag true again puts 1000 in attempt.
        assertEquals(listOf(0, 1000, null), listOf(empty.hash, empty.attempt, empty.result))
    }

    @Test
    fun actionContinuationRunsBothKindsWithAndWithoutSuspending() = runBlocking {
        for (suspends in listOf(false, true)) {
            val retries = mutableListOf<Boolean>()
            val owner = RetryRequest(1, true) { retry -> if (suspends) delay(1); retries += retry; "x" }
            // suspendCoroutineUninterceptedOrReturn passes the raw continuation, so the result
            // comes back either directly or after delay resumes it. Both paths must give Unit and
            // record one retry flagged true.
            val done = suspendCoroutineUninterceptedOrReturn<Any?> { SuspendActionContinuation(owner, it).invoke(null, null, it) }
            assertEquals(listOf(Unit, listOf(true)), listOf(done, retries))
            val backoff = suspendCoroutineUninterceptedOrReturn<Any?> { SuspendActionContinuation(3, it).invoke(owner.backoff(), null, it) }
            assertEquals("x", (backoff as BackoffResult).result)
        }
    }
}
