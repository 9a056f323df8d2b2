package unnamed

/**
 * Calls [RetryRequest.attemptRequest] and returns its result with [continuation]. A thrown error is
 * wrapped in [FailedCallResult], together with the value from the backoff when [continuation] is set,
 * or [hasNext] otherwise.
 */
suspend fun RetryRequest.awaitCallResult(hasNext: Int, continuation: Boolean): Pair<CallResult, Boolean> {
    var i = hasNext

    val result = try {
        attemptRequest(continuation)
    } catch (e: Throwable) {
        // The backoff delay replaces hasNext only when continuation is set.
        if (continuation) {
            i = backoff().delay()
        }
        FailedCallResult(i, e)
    }

    return Pair(result, continuation)
}

/**
 * Calls [RetryRequest.request] and wraps its result in [BackoffResult], together with the value from the
 * backoff when [continuation] is set, or [attempt] otherwise.
 */
suspend fun RetryRequest.awaitBackoffResult(attempt: Int, continuation: Boolean): Any? {
    var attempt = attempt

    val result = request()

    // The backoff value replaces attempt only when continuation is set.
    if (continuation) {
        attempt = backoff().delay()
    }

    // A null result is given the hash 0.
    return BackoffResult(result?.hashCode() ?: 0, attempt, result)
}
