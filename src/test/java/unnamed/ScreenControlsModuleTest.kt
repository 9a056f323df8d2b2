/*
 * Checks the screen-controls module's functions under Robolectric, calling them by name on an
 * activity set as current. Brightness reads the system setting until the window overrides it, and
 * volume maps a 0–1 fraction onto the music stream's steps. Rotation switches the window
 * animation, and battery combines the capacity property with the sticky battery broadcast. Saving
 * a video frame writes a JPEG into MediaStore through the shadow content resolver.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.SurfaceView
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenControlsModuleTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val functions = ScreenControlsModule().apply {
        appContext = AppContext(ReactApplicationContext(activity.application).also { it.currentActivity = activity })
    }.definition()

    private fun call(name: String, vararg args: Any?) = functions.call(name, *args)

    @Test
    fun brightnessFollowsTheSystemUntilTheWindowSetsIt() {
        Settings.System.putInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128)
        // The system value 128 of 255 reads as about 0.502.
        assertEquals(128 / 255.0, call("getBrightness") as Double, 1e-9)
        call("setBrightness", 0.3)
        // The window's 0.3 wins over the system value until reset.
        assertEquals(0.3, call("getBrightness") as Double, 1e-6)
        call("resetBrightness")
        assertEquals(128 / 255.0, call("getBrightness") as Double, 1e-9)
    }

    @Test
    fun volumeIsSetInStepsOfTheMusicStream() {
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        call("setVolume", 0.5)
        // 0.5 of 15 steps is 7.5, which is set as step 7, so reading back gives 7/15.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(7 / 15.0, call("getVolume") as Double, 1e-9)
        call("setVolume", 1.7)
        // 1.7 lies past full scale and is capped at step 15.
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun rotationCrossfadeSetsTheWindowAnimation() {
        call("setRotationCrossfade", true)
        assertEquals(WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE, activity.window.attributes.rotationAnimation)
        call("setRotationCrossfade", false)
        assertEquals(WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE, activity.window.attributes.rotationAnimation)
    }

    @Test
    fun batteryReportsLevelChargingAndAvailability() {
        val battery = shadowOf(activity.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 85)
        activity.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))
        // Capacity 85 gives level 0.85; charging comes from the sticky broadcast's status.
        assertEquals(mapOf("level" to 0.85f, "isCharging" to true, "isAvailable" to true), call("getBattery"))
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 150)
        // A capacity of 150 is out of range, so level becomes -1 and isAvailable false, while
        // charging still follows the broadcast.
        assertEquals(mapOf("level" to -1f, "isCharging" to true, "isAvailable" to false), call("getBattery"))
    }

    @Test
    fun saveVideoFrameStoresTheShownSurfaceInTheGallery() {
        // With no surface on screen, the promise resolves with null.
        assertNull((call("saveVideoFrame", "none") as Promise).value)
        activity.setContentView(FrameLayout(activity).apply { addView(SurfaceView(activity), ViewGroup.LayoutParams(40, 30)) })
        // Idling lets posted work finish, so the 40 × 30 surface is in place before the save.
        shadowOf(Looper.getMainLooper()).idle()
        // The media store is the host's: its rows are recorded and the new row's stream is this one.
        val resolver = shadowOf(activity.application.contentResolver)
        val jpeg = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), jpeg)
        val promise = call("saveVideoFrame", "frame1") as Promise
        // Idling lets the save finish before the promise value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1", promise.value)
        // The row is named after the argument with .jpg appended.
        assertEquals("frame1.jpg", resolver.insertStatements.single().contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.toByteArray().copyOf(2))
        // A later update clears IS_PENDING to 0, the MediaStore step that makes a pending image
        // visible.
        assertEquals(0, resolver.updateStatements.single().contentValues.getAsInteger(MediaStore.Images.Media.IS_PENDING))
    }
}
