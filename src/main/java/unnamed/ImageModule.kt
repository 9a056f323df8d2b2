/*
 * Image module pieces. ImageHeaders carries a source's request headers, and LocalImageSource pairs
 * an image URL with the local path it names. ImageFileLambda produces a File from either kind of
 * source, writing an in-memory Image to a PNG in the cache directory when needed.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import expo.modules.image.Image
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.types.Either
import java.io.File
import kotlin.coroutines.Continuation

/** The image module; it owns the save body (SaveImageContinuation). */
class ImageModule : Module() {
    override fun definition() = ModuleDefinition { }
}

/** Request headers of an image source; [NONE] is none. */
class ImageHeaders(@JvmField val headers: Map<String, String>) {
    companion object {
        /**
         * One shared empty instance for sources that have no headers.
         */
        @JvmField val NONE = ImageHeaders(emptyMap())
    }
}

/** The image to load: [uri] with [headers], cached under [cacheKey]; [path] is the local file it names. */
class LocalImageSource(uri: String, headers: ImageHeaders, cacheKey: String, val path: String) : ImageSourceUrl(uri, headers.headers, cacheKey)

/**
 * Suspend body: the source's image as a File. A local file (first type) is used as it is; an Image
 * (second type, [temporary]) is written to a temporary PNG in the cache folder.
 */
class ImageFileLambda(
    private val temporary: Boolean,
    private val source: Either<*, *>,
    private val reactContext: Context,
    completion: Continuation<Any?>?,
    private val caseIndex: Int,
) : ContinuationLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Builds a fresh body for the caller's continuation and runs it to the end at once.
     */
    override fun invoke(p1: Any?, p2: Any?) = ImageFileLambda(temporary, source, reactContext, p2 as Continuation<Any?>, caseIndex).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        ResultChecks.throwOnFailure(result)
        // A non-temporary source must hold a File; otherwise the cast throws ClassCastException.
        if (!temporary) return source.value as File
        // Mask 7 makes toBitmap use the drawable's intrinsic size instead of the 0 and 0 passed.
        val bitmap = DrawableConversions.toBitmap((source.value as Image).drawable, 0, 0, 7)
        // createTempFile adds random digits to "image" for a unique name in cacheDir. Quality 100
        // has no effect for PNG, which is lossless.
        return File.createTempFile("image", ".png", reactContext.cacheDir).apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
