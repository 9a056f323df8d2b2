/*
 * Covers single cases of ExpoSuspendLambda, each picked by its number. body() casts a
 * receiver-argument instance to a CoroutineScope block, and run() executes that block on the IO
 * dispatcher. call() uses the other constructor, with the number first, and invokes the instance
 * on one receiver. The plain JVM class checks ranked entries, listener removal, preferences,
 * lifecycle binding and a cancellable blocking call; the Robolectric class checks haptics,
 * vibration patterns and frame-timing events.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Vibrator
import android.os.vibrator.StepSegment
import android.view.HapticFeedbackConstants
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.devsupport.inspector.FrameTimingsObserver
import expo.modules.fetch.NativeResponse
import expo.modules.haptics.HapticsModule
import expo.modules.kotlin.AppContext
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator

@Suppress("UNCHECKED_CAST")
private fun <R> body(recv: Any?, arg: Any?, n: Int) = ExpoSuspendLambda(recv, arg, null, n) as suspend CoroutineScope.() -> R

private fun run(recv: Any?, arg: Any?, n: Int): Any? = runBlocking { withContext(Dispatchers.IO, body<Any?>(recv, arg, n)) }

@Suppress("UNCHECKED_CAST")
private fun <T> call(n: Int, arg: Any?, recv: T) = runBlocking { (ExpoSuspendLambda(n, null, arg) as suspend (T) -> Any?)(recv) }

class MiscCasesTest {
    @Test fun rankedEntries() {
        val five = RankedEntry(5)
        // Case 2 with rank 5 gives true against boundary 3 and false against boundary 6. It also
        // gives false against another ranked entry, even one of rank 1.
        assertEquals(true, call(2, five, BoundaryEntry(3)))
        assertEquals(false, call(2, five, BoundaryEntry(6)))
        assertEquals(false, call(2, five, RankedEntry(1)))
    }

    @Test fun fetchRemovesListener() {
        val (a, b) = object : ResponseListener {} to object : ResponseListener {}
        val response = NativeResponse().apply { E.addAll(listOf(a, b)) }
        // Case 20 with a removes only a, keeping b in place.
        run(response, a, 20)
        assertEquals(listOf(b), response.E)
    }

    @Test fun preferences() {
        val store = PreferenceStore()
        // Case 17 applies the lambda to the store, so both keys are set afterwards.
        call(17, { s: PreferenceStore -> s.asMap()[PreferenceKey("a")] = 1; s.asMap()[PreferenceKey("b")] = 2 }, store)
        assertEquals(2, store.asMap()[PreferenceKey("b")])
        // With a and b stored, case 21 gives true for ALL and for {a, c}, and false for {a} and
        // for the empty set.
        for ((keys, migrate) in listOf(KeySetSentinel.ALL to true, setOf("a", "c") to true, setOf("a") to false, emptySet<String>() to false))
            assertEquals(migrate, call(21, keys, store))
    }

    @Test fun lifecycle() = runBlocking {
        val binding = LifecycleBinding(LifecycleRegistryRef())
        // On a live lifecycle, case 18 adds the binding as its only observer and the job
        // completes.
        launch(block = body(null, binding, 18)).join()
        assertEquals(listOf(binding), binding.lifecycle.observers)
        binding.lifecycle.currentState = LifecycleStage.DESTROYED
        // Once the state is DESTROYED, the same case ends with its job cancelled.
        val job = launch(block = body(null, binding, 18))
        job.join()
        assertTrue(job.isCancelled)
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test fun blockingCall() = runBlocking {
        assertEquals(42, withContext(Dispatchers.IO, body<Any?>(null, BlockingTask { 42 }, 16)))
        // GlobalScope's context is EmptyCoroutineContext, which has no Job, so case 16 throws
        // IllegalStateException before running the task.
        val noJob = runCatching { body<Any?>(null, BlockingTask { 1 }, 16)(GlobalScope) }.exceptionOrNull()
        assertTrue(noJob is IllegalStateException)
        assertEquals("Current context doesn't contain Job in it: EmptyCoroutineContext", noJob!!.message)
        val started = CountDownLatch(1)
        var caught: Throwable? = null
        val job = launch(Dispatchers.IO) {
            try {
                body<Any?>(null, BlockingTask { started.countDown(); Thread.sleep(10_000) }, 16)(this)
            } catch (e: Throwable) {
                caught = e
            }
        }
        // The latch ensures the cancel arrives while the task sleeps, so the sleeping thread is
        // interrupted.
        started.await()
        job.cancel()
        job.join()
        // The cancellation surfaces as a CancellationException whose cause is the
        // InterruptedException from sleep.
        assertTrue(caught is CancellationException && caught!!.cause is InterruptedException)
    }
}

@RunWith(RobolectricTestRunner::class)
class MiscCasesAndroidTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun haptics(current: Activity?) = HapticsModule().apply {
        // currentActivity is either set or left null, so both haptic paths can be reached.
        appContext = AppContext(ReactApplicationContext(activity).apply { currentActivity = current })
    }

    @Test fun hapticFeedback() {
        run(haptics(activity), HapticFeedbackKind.CONFIRM, 14)
        val content = activity.findViewById<View>(android.R.id.content)
        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(content).lastHapticFeedbackPerformed())
        // With no current activity, the case returns Unit without throwing.
        assertEquals(Unit, run(haptics(null), HapticFeedbackKind.REJECT, 14))
    }

    @Test fun vibrationPattern() {
        run(haptics(null), VibrationSpec(longArrayOf(0, 100, 50, 200), intArrayOf(0, 255, 0, 51)), 15)
        assertArrayEquals(longArrayOf(0, 100, 50, 200), shadowOf(activity.getSystemService(Vibrator::class.java)).pattern)
        // The shadow keeps played segments in a private static field, which is read here by
        // reflection.
        val segments = ShadowVibrator::class.java.getDeclaredField("vibrationEffectSegments").apply { isAccessible = true }.get(null)
        // Amplitudes are scaled from 0–255 to 0–1: 255 gives 1 and 51 gives 0.2.
        assertEquals(listOf(0f, 1f, 0f, 0.2f), (segments as List<*>).map { (it as StepSegment).amplitude })
    }

    @Test fun frameTimings() {
        // Frame n has 7 in the third slot, starts at 10n and ends 5 later, so frame 1 spans 10 to
        // 15.
        fun frame(id: Int) = FrameData(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), id, 7L, 10L * id, 10L * id + 5, "m$id")
        val observer = FrameTimingsObserver()
        val (a, b) = frame(1) to frame(2)
        // With encoding marked in progress and b buffered, case 12 on a emits a and then flushes
        // b.
        observer.encodingInProgress.set(true)
        observer.lastFrameBuffer.set(b)
        run(observer, a, 12)
        assertEquals(listOf<Any>(1, 7L, 10L, 15L), observer.events[0].take(4))
        assertEquals(listOf(1, 2), observer.events.map { it[0] })
        assertEquals("m1", observer.events[0][5])
        val jpeg = observer.events[0][4] as ByteArray
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the screenshot was encoded as JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
        // Afterwards both bitmaps are recycled, the flag is cleared and the buffer is emptied.
        assertTrue(a.bitmap.isRecycled && b.bitmap.isRecycled)
        assertFalse(observer.encodingInProgress.get())
        assertNull(observer.lastFrameBuffer.get())
        val failing = object : FrameTimingsObserver() {
            override fun encodeScreenshot(bitmap: Bitmap) = throw IOException("encode")
        }
        val c = frame(3)
        assertThrows(IOException::class.java) { run(failing, c, 12) }
        // Even when encoding throws, the frame's bitmap is recycled.
        assertTrue(c.bitmap.isRecycled)
    }
}
