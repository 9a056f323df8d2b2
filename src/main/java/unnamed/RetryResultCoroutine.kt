package unnamed

/**
 * Calls [iu0.attemptRequest] and returns its result with [continuation]. A thrown error is
 * wrapped in [xt4], together with the value from the backoff when [continuation] is set,
 * or [hasNext] otherwise.
 */
suspend fun iu0.awaitCallResult(hasNext: Int, continuation: Boolean): Pair<cs5, Boolean> {
    var i = hasNext

    val result = try {
        attemptRequest(continuation)
    } catch (e: Throwable) {
        // The backoff delay replaces hasNext only when continuation is set.
        if (continuation) {
            i = backoff().delay()
        }
        xt4(i, e)
    }

    return Pair(result, continuation)
}

/**
 * Calls [iu0.request] and wraps its result in [cs0], together with the value from the
 * backoff when [continuation] is set, or [attempt] otherwise.
 */
suspend fun iu0.awaitBackoffResult(attempt: Int, continuation: Boolean): Any? {
    var attempt = attempt

    val result = request()

    // The backoff value replaces attempt only when continuation is set.
    if (continuation) {
        attempt = backoff().delay()
    }

    // A null result is given the hash 0.
    return cs0(result?.hashCode() ?: 0, attempt, result)
}
