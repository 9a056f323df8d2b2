// Stand-in for the Expo host's app context: the react context it holds and its main-thread scope.
package expo.modules.kotlin

import android.os.Handler
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import java.util.concurrent.Executor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher

class AppContext(@JvmField val reactContext: ReactApplicationContext?) {
    @JvmField val mainScope = CoroutineScope(SupervisorJob() + Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher())
}
