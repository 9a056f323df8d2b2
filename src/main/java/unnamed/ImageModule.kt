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
class xl1 : Module() {
    override fun definition() = ModuleDefinition { }
}

/** Request headers of an image source; [a] is none. */
class lb2(@JvmField val headers: Map<String, String>) {
    companion object {
        @JvmField val a = lb2(emptyMap())
    }
}

/** The image to load: [uri] with [headers], cached under [cacheKey]; [path] is the local file it names. */
class w82(uri: String, headers: lb2, cacheKey: String, val path: String) : ImageSourceUrl(uri, headers.headers, cacheKey)

/**
 * Suspend body: the source's image as a File. A local file (first type) is used as it is; an Image
 * (second type, [temporary]) is written to a temporary PNG in the cache folder.
 */
class pl1(
    private val temporary: Boolean,
    private val source: Either<*, *>,
    private val reactContext: Context,
    completion: Continuation<Any?>?,
    private val caseIndex: Int,
) : ContinuationLambda(2, completion), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?) = pl1(temporary, source, reactContext, p2 as Continuation<Any?>, caseIndex).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        ResultChecks.throwOnFailure(result)
        if (!temporary) return source.value as File
        val bitmap = DrawableConversions.toBitmap((source.value as Image).B, 0, 0, 7)
        return File.createTempFile("image", ".png", reactContext.cacheDir).apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
