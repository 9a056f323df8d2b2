// Stands in for Glide's request manager, request builder and option presets: fetches a model's
// bytes, decodes them with BitmapFactory and keeps them in a disk cache by cache key.
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import kotlin.io.writeBytes

class ImageRequestManager(private val context: Context) {
    fun asType(type: Class<*>) = ImageRequestBuilder(context, type)

    /** Decodes the image as a bitmap and delivers the cache file it is kept in (its caller reads a File). */
    fun asBitmapRequest() = ImageRequestBuilder(context, File::class.java)
}

/** PRESET: keep the source bytes under the cache key (the one policy here). */
enum class DiskCachePolicy { PRESET }

enum class LoadOption { PRESET }

class ImageRequestBuilder(private val context: Context, private val type: Class<*>) {
    private lateinit var model: CacheKeyUrl
    private var cacheOnly = false

    fun load(model: CacheKeyUrl) = apply { this.model = model }

    fun cacheOnly() = apply { cacheOnly = true }

    /**
     * Ignores the policy, whereas in Glide diskCacheStrategy decides what goes into its disk
     * cache.
     */
    fun diskCacheStrategy(policy: DiskCachePolicy) = this

    /**
     * Ignores the option, whereas Glide sets it on the request's options.
     */
    fun withOption(option: LoadOption) = this

    /** Runs the request now, at the image's own size whatever [width] and [height] say. */
    fun submit(width: Int, height: Int): Future<Any> = FutureTask(::run).also { it.run() }

    private fun run(): Any {
        val name = MessageDigest.getInstance("SHA-256").digest(model.key.toByteArray()).joinToString("") { "%02x".format(it) }
        val file = File(File(context.cacheDir, "image_cache").apply { mkdirs() }, name)
        val bytes = if (cacheOnly) file.readBytes() else (model as ImageSourceUrl).open().use { it.readBytes() }
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("not an image")
        if (!cacheOnly) file.writeBytes(bytes)
        return if (type == File::class.java) file else BitmapDrawable(context.resources, bitmap)
    }
}
