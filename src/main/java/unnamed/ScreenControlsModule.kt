/*
 * Exposes a "ScreenControls" module to JavaScript for screen brightness, music-stream volume,
 * rotation animation, battery state and saving the current video frame to the gallery. Brightness
 * and rotation changes run on the main queue because they edit the current activity's window
 * attributes. Frame saving finds the largest visible video surface under the decor view, copies
 * its pixels into a Bitmap and writes it as a JPEG through MediaStore. The react context, activity
 * and audio service are looked up again on each access rather than cached.
 */
package unnamed

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ScreenControlsModule : Module() {

    companion object {
        // Finds the largest shown SurfaceView or TextureView with a non-empty size
        fun findVisibleVideoView(v: View): View? {
            // A view that isn't shown ends the search for its whole subtree, even if a child
            // reports itself as visible.
            if (!v.isShown) return null
            if (v is SurfaceView || v is TextureView) {
                if (v.width > 0 && v.height > 0) return v
                return null
            }
            if (v is ViewGroup) {
                var best: View? = null
                for (i in 0 until v.childCount) {
                    val found = findVisibleVideoView(v.getChildAt(i))
                    // Only a strictly larger area replaces best, so ties keep the earlier child.
                    // For example, children of 1080x608 and 640x360 give the first one.
                    if (found != null && (best == null || found.width * found.height > best.width * best.height)) best = found
                }
                return best
            }
            return null
        }

        /**
         * Returns the new content URI as a string. It throws if the context, the inserted row or
         * the output stream is missing.
         */
        fun saveImageToGallery(module: ScreenControlsModule, bitmap: Bitmap, fileName: String): String {
            val context = module.appContext.reactContext ?: error("No app context")
            val resolver: ContentResolver = context.contentResolver ?: error("No app context")
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/AdFree Tube")
                // IS_PENDING 1 keeps the entry hidden from other apps while its bytes are written.
                // It is reset to 0 only after the JPEG is written at quality 95.
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("Couldn't create the image")
            try {
                resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) } ?: throw IllegalStateException("Couldn't write the image")
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } catch (e: Exception) {
                // Removes the half-made row so a failed write leaves no empty image behind.
                resolver.delete(uri, null, null)
                throw e
            }
            return uri.toString()
        }
    }

    override fun definition() = ModuleDefinition {
        Name("ScreenControls")

        Function("getBrightness") { getCurrentBrightness() }

        AsyncFunction("setBrightness") { value: Double -> applyBrightness(value.toFloat()) }.runOnQueue(Queues.MAIN)

        AsyncFunction("resetBrightness") { applyBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) }.runOnQueue(Queues.MAIN)

        // Returned as a fraction of the stream maximum. For example, level 7 of 15 gives about
        // 0.467.
        Function("getVolume") { audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toDouble() / maxVolume }

        // Input is clamped to 0..1, then scaled and truncated, so 0.5 with a maximum of 15 sets
        // level 7. Flag 0 shows no system volume UI.
        Function("setVolume") { v: Double -> audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (v.coerceIn(0.0, 1.0) * maxVolume).toInt(), 0) }

        AsyncFunction("setRotationCrossfade") { enabled: Boolean ->
            activity?.window?.let { window ->
                window.attributes = window.attributes.also {
                    it.rotationAnimation = if (enabled) WindowManager.LayoutParams.ROTATION_ANIMATION_CROSSFADE else WindowManager.LayoutParams.ROTATION_ANIMATION_ROTATE
                }
            }
        }.runOnQueue(Queues.MAIN)

        Function("getBattery") {
            val bm = appContext.reactContext?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
                ?: return@Function mapOf("level" to -1f, "isCharging" to false, "isAvailable" to false)
            val level = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            val status = appContext.reactContext?.applicationContext
                ?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // A capacity of 57 gives 0.57. A value outside 0..100 gives level -1 and isAvailable
            // false. A full battery counts as charging.
            mapOf("level" to if (level in 0..100) level / 100f else -1f, "isCharging" to (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL), "isAvailable" to (level in 0..100))
        }

        AsyncFunction("saveVideoFrame") { fileName: String, promise: Promise ->
            val view = activity?.window?.decorView?.let { findVisibleVideoView(it) }
            when (view) {
                is TextureView -> promise.resolve(view.bitmap?.let { saveImageToGallery(this@ScreenControlsModule, it, fileName) })
                is SurfaceView -> {
                    // The bitmap matches the view's size, which findVisibleVideoView guarantees is
                    // non-zero.
                    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    // PixelCopy is asynchronous. The promise is settled later in the callback on
                    // the main looper: a failed copy resolves null, and a save error rejects with
                    // ERR_SAVE_FRAME.
                    PixelCopy.request(view, bitmap, { copyResult ->
                        try {
                            promise.resolve(if (copyResult == PixelCopy.SUCCESS) saveImageToGallery(this@ScreenControlsModule, bitmap, fileName) else null)
                        } catch (e: Exception) {
                            promise.reject("ERR_SAVE_FRAME", e.message, e)
                        }
                    }, Handler(Looper.getMainLooper()))
                }
                else -> promise.resolve(null)
            }
        }.runOnQueue(Queues.MAIN)
    }

    private val audioManager get() = appContext.reactContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val activity get() = appContext.reactContext?.currentActivity
    private val maxVolume get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    private fun getCurrentBrightness(): Double {
        // A negative screenBrightness, such as BRIGHTNESS_OVERRIDE_NONE, means the window follows
        // the system setting.
        val brightness = activity?.window?.attributes?.screenBrightness ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        if (brightness < 0) {
            // The system value is read on a 0..255 scale, defaulting to 128, which gives about
            // 0.502. A window override is already in 0..1 and is returned as is.
            return Settings.System.getInt(appContext.reactContext?.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) / 255.0
        }
        return brightness.toDouble()
    }

    private fun applyBrightness(value: Float) {
        // Passing BRIGHTNESS_OVERRIDE_NONE, as resetBrightness does, returns control to the system
        // setting.
        activity?.window?.let { window -> window.attributes = window.attributes.also { it.screenBrightness = value } }
    }
}
