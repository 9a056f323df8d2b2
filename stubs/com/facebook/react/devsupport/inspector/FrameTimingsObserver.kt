// Stands in for React Native's inspector frame observer: encodes frames and records their events.
package com.facebook.react.devsupport.inspector

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

open class FrameTimingsObserver {
    @JvmField val encodingInProgress = AtomicBoolean()
    @JvmField val lastFrameBuffer = AtomicReference<Any?>()
    val events = ArrayList<List<Any?>>()

    open fun encodeScreenshot(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }.toByteArray()

    fun emitFrameEvent(frameId: Int, threadId: Long, begin: Long, end: Long, screenshot: ByteArray, metadata: String?) {
        events += listOf(frameId, threadId, begin, end, screenshot, metadata)
    }
}
