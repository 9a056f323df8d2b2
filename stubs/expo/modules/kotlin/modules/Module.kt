// Stand-in for the Expo host's module API: a module's definition keeps its functions by name, and
// the host calls one with the arguments the JS side passes.
package expo.modules.kotlin.modules

import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues

abstract class Module {
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, private val functions: Map<String, FunctionEntry>) {
    /** Calls a function by name: a Function gives its value, an AsyncFunction its Promise. */
    fun call(function: String, vararg args: Any?): Any? = functions.getValue(function).call(args.toList())
}

class FunctionEntry(private val async: Boolean, private val takesPromise: Boolean, private val body: (List<Any?>) -> Any?) {
    private var queue: Queues? = null

    fun runOnQueue(queue: Queues) = apply { this.queue = queue }

    fun call(args: List<Any?>): Any? {
        if (!async) return body(args)
        val promise = Promise()
        val run = Runnable {
            try {
                if (takesPromise) body(args + promise) else promise.resolve(body(args))
            } catch (e: Exception) {
                promise.reject("ERR_FUNCTION", e.message, e)
            }
        }
        // Without MAIN, the body runs at once on the caller's thread, whereas Expo runs an
        // AsyncFunction on a background queue unless runOnQueue picks MAIN.
        if (queue == Queues.MAIN && Looper.myLooper() != Looper.getMainLooper()) Handler(Looper.getMainLooper()).post(run) else run.run()
        return promise
    }
}

class ModuleDefinitionBuilder {
    private var name = ""
    private val functions = mutableMapOf<String, FunctionEntry>()

    fun Name(name: String) {
        this.name = name
    }

    fun add(name: String, async: Boolean, takesPromise: Boolean, body: (List<Any?>) -> Any?) =
        FunctionEntry(async, takesPromise, body).also { functions[name] = it }

    fun Function(name: String, body: () -> Any?) = add(name, false, false) { body() }

    /**
     * These casts convert nothing, whereas Expo converts JS arguments to the declared types and
     * rejects values that do not match.
     */
    @Suppress("UNCHECKED_CAST")
    fun <P0> Function(name: String, body: (P0) -> Any?) = add(name, false, false) { body(it[0] as P0) }

    fun AsyncFunction(name: String, body: () -> Any?) = add(name, true, false) { body() }

    @Suppress("UNCHECKED_CAST")
    fun <P0> AsyncFunction(name: String, body: (P0) -> Any?) = add(name, true, false) { body(it[0] as P0) }

    @Suppress("UNCHECKED_CAST")
    inline fun <P0, reified P1> AsyncFunction(name: String, noinline body: (P0, P1) -> Any?) =
        add(name, true, P1::class == Promise::class) { body(it[0] as P0, it[1] as P1) }

    fun build() = ModuleDefinitionData(name, functions)
}

fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block).build()
