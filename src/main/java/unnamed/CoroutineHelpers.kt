package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object jn0 {
    val COROUTINE_SUSPENDED: Any get() = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/** The Kotlin files' name for [ResultChecks.throwOnFailure]. */
object ft6 {
    fun x(result: Any?) = ResultChecks.throwOnFailure(result)
}

object az0 {
    val x: CoroutineDispatcher get() = Dispatchers.IO
}

object k82 {
    fun <T> x(continuation: Continuation<T>): Continuation<T> = continuation.intercepted()
}

class vx4 {
    fun b(type: Class<*>): KClass<*> = type.kotlin

    companion object {
        val a = vx4()
    }
}

/** Failures: the react context is gone, or a state check failed. */
object xd5 {
    fun n(): Nothing = throw NullPointerException("The react context is no longer available")
    fun p(message: String): Nothing = throw IllegalStateException(message)
}

/** An argument check that failed: the message is followed by the offending value. */
object hq3 {
    fun q(message: String, value: Any?): Nothing = throw IllegalArgumentException(message + value)
}
