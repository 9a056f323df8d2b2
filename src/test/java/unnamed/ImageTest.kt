/*
 * Tests saving images to the app cache and reading them back under Robolectric with native
 * graphics, so PNG encoding is real. save() attaches an AppContext to a fresh ImageModule and
 * invokes SaveImageContinuation as a two-argument suspend function, passing a source and a cache
 * key. case() runs an ExpoSuspendLambda case on the IO dispatcher. Case 3 reads a key back from
 * the cache, case 5 turns a drawable into a bitmap, and case 13 sends an error event through the
 * view's callback.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.image.ExpoImageViewWrapper
import expo.modules.image.Image
import expo.modules.image.records.ImageErrorEvent
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.types.Either
import java.io.File
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

@GraphicsMode(GraphicsMode.Mode.NATIVE) // real PNG encoding and decoding
@RunWith(RobolectricTestRunner::class)
class ImageTest {
    private val ctx = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * 4 × 3, so the width and height read back can tell the axes apart.
     */
    private fun bitmap() = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
    private fun image() = Image(BitmapDrawable(ctx.resources, bitmap()))
    private fun pngFile() = File(ctx.filesDir, "a.png").apply { outputStream().use { bitmap().compress(Bitmap.CompressFormat.PNG, 100, it) } }

    /**
     * In these tests the Either's second argument picks the side: 0 for a File, 1 for an Image.
     */
    private fun save(source: Either<*, *>, key: String, react: ReactApplicationContext? = ctx) = runBlocking {
        val module = ImageModule().apply { appContext = AppContext(react) }
        (SaveImageContinuation(Continuation(EmptyCoroutineContext) {}, module) as suspend (Any?, Array<Any?>) -> Any?)(this, arrayOf(source, key))
    }

    private fun case(receiver: Any?, argument: Any?, n: Int) = runBlocking {
        withContext(Dispatchers.IO, ExpoSuspendLambda(receiver, argument, null, n) as suspend CoroutineScope.() -> Any?)
    }

    @Test fun savesLocalFileAsItIs() {
        val file = pngFile()
        val saved = save(Either<File, Image>(file, 0), "k") as File
        // A local file is stored with the same bytes, and the source stays in place.
        assertArrayEquals(file.readBytes(), saved.readBytes())
        assertTrue(file.exists())
    }

    @Test fun savesImageThroughTemporaryFileDeletedOnSuccessAndFailure() {
        val saved = save(Either<File, Image>(image(), 1), "k") as File
        assertEquals(4, (case(ctx, "k", 3) as Image).drawable.intrinsicWidth)
        // The cache dir holds only the saved entry's folder, so the temporary file used for
        // encoding was deleted.
        assertEquals(listOf(saved.parentFile!!.name), ctx.cacheDir.list()!!.toList())
        saved.parentFile!!.deleteRecursively()
        // A plain file where that folder was makes the next save fail.
        saved.parentFile!!.writeText("blocks the cache")
        assertThrows(ExecutionException::class.java) { save(Either<File, Image>(image(), 1), "k") }
        // The listing is unchanged after the failure, so the temporary file was removed on failure
        // too.
        assertEquals(listOf(saved.parentFile!!.name), ctx.cacheDir.list()!!.toList())
    }

    @Test fun withoutReactContextThrows() {
        assertThrows(NullPointerException::class.java) { save(Either<File, Image>(pngFile(), 0), "k", null) }
    }

    @Test fun readsBackFromCache() {
        save(Either<File, Image>(pngFile(), 0), "K")
        val drawable = (case(ctx, "K", 3) as Image).drawable
        assertEquals(4, drawable.intrinsicWidth)
        assertEquals(3, drawable.intrinsicHeight)
        // An unknown key yields null, and something is logged under the ExpoImage tag.
        assertNull(case(ctx, "unknown", 3))
        assertTrue(ShadowLog.getLogsForTag("ExpoImage").isNotEmpty())
    }

    @Test fun drawableToBitmap() {
        var got: Bitmap? = null
        // The receiver lambda gets the bitmap made from the 4 × 3 drawable.
        case({ b: Bitmap -> got = b }, image(), 5)
        assertEquals(4 to 3, got!!.width to got!!.height)
    }

    @Test fun errorEvent() {
        var event: Any? = null
        // ImageErrorEvent is compared with equals, so the same message gives an equal event.
        case(ExpoImageViewWrapper(ViewEventCallback { event = it }), "boom", 13)
        assertEquals(ImageErrorEvent("boom"), event)
    }
}
