/*
 * Runs the screen-controls functions in one Robolectric activity and prints each result. It waits
 * out main-looper work after every call, so a promise shows its settled value. The brightness
 * calls are ordered so that a read follows the default value, then a set, then the reset.
 */
package unnamed

import android.app.Activity
import android.os.Looper
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the ScreenControls module as its host does and calls each function by name. */
@RunWith(RobolectricTestRunner::class)
class ScreenControlsExample {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val module = ScreenControlsModule()
        // The activity is set as current, since brightness and rotation act on its window.
        module.appContext = AppContext(ReactApplicationContext(activity.application).also { it.currentActivity = activity })
        val functions = module.definition()
        for ((name, args) in listOf(
            "getBrightness" to listOf(), "setBrightness" to listOf(0.3), "getBrightness" to listOf(), "resetBrightness" to listOf(),
            "setVolume" to listOf(0.5), "getVolume" to listOf(), "setRotationCrossfade" to listOf(true), "getBattery" to listOf(),
            "saveVideoFrame" to listOf("frame1"),
        )) {
            val result = functions.call(name, *args.toTypedArray())
            // Running the main looper here lets work posted by a call finish before its result is
            // printed.
            shadowOf(Looper.getMainLooper()).idle()
            println("$name$args -> ${if (result is Promise) "promise resolved with ${result.value}" else result}")
        }
    }
}
