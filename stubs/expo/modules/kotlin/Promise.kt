// Stand-in for the Expo host's promise: keeps what an async function settles it with.
package expo.modules.kotlin

class Promise {
    var value: Any? = null
    var error: Throwable? = null

    fun resolve(value: Any?) {
        this.value = value
    }

    /**
     * When a cause is given, only the cause is kept and the code and message are lost, whereas
     * Expo passes the code and message to JS.
     */
    fun reject(code: String, message: String?, cause: Throwable?) {
        error = cause ?: Exception("$code: $message")
    }
}
