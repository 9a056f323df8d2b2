/*
 * Connects OkHttp to the file-system tasks. UploadRequestBody streams a file, or wraps another
 * body and counts the bytes written for an UploadProgressListener, which stores them on the task.
 * UploadCallback turns OkHttp's callbacks into a single resumption of a cancellable continuation.
 * CancelUploadHandler cancels the task's call when the continuation is cancelled. DownloadLambda
 * runs a blocking download and writes the body to disk. Results are maps holding the status, the
 * headers and one extra key.
 */
package unnamed

import expo.modules.filesystem.FileSystemDownloadTask
import expo.modules.filesystem.FileSystemFile
import expo.modules.filesystem.FileSystemUploadTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import okio.source

/** A file's bytes as a body, or a body that reports what it has written to a listener. */
class UploadRequestBody private constructor(
  private val type: MediaType?,
  private val length: Long,
  private val write: (BufferedSink) -> Unit,
) : RequestBody() {
  /**
   * A null or unparseable mime gives a null content type. The file is reopened on every writeTo
   * call, while its length is read once here.
   */
  constructor(info: FileSystemFile, mime: String?) :
    this(mime?.toMediaTypeOrNull(), info.file.length(), { sink -> info.file.source().use { sink.writeAll(it) } })

  constructor(body: RequestBody, listener: UploadProgressListener) : this(body.contentType(), body.contentLength(), { sink ->
    val counting = object : ForwardingSink(sink) {
      // A running total for one writeTo call; each call builds a new counter, so a repeated write
      // starts again at 0.
      var written = 0L
      override fun write(source: Buffer, byteCount: Long) {
        super.write(source, byteCount)
        written += byteCount
        // Reports cumulative bytes with the wrapped body's length as the total. Example: chunks of
        // 8192 and 4000 bytes report 8192, then 12192.
        listener(written, body.contentLength())
      }
    }.buffer()
    body.writeTo(counting)
    // emit pushes the buffered bytes through the counter into sink, so the last chunk is counted
    // and written before writeTo returns.
    counting.emit()
  })

  override fun contentType() = type
  override fun contentLength() = length
  override fun writeTo(sink: BufferedSink) = write(sink)
}

/** Upload progress listener (kind 0 multipart, 1 binary): keeps the bytes sent on the task. */
class UploadProgressListener(private val task: FileSystemUploadTask, kind: Int) : (Long, Long) -> Unit {
  override fun invoke(sent: Long, total: Long) {
    task.sent = sent
  }
}

/**
 * When a header name repeats, the last value wins, since toMap keeps one entry per key.
 */
private fun result(response: Response, key: String, value: Any?) =
  mapOf("status" to response.code, "headers" to response.headers.toMap(), key to value)

/** Resumes the continuation once, with the response's result or the error. */
class UploadCallback(task: FileSystemUploadTask, private val done: AtomicBoolean, private val cont: CancellableContinuation<Any>, kind: Int) : Callback {
  override fun onFailure(call: Call, e: IOException) {
    // The AtomicBoolean is shared by both callbacks, so whichever arrives first resumes the
    // continuation and the other is ignored; resuming a CancellableContinuation twice would throw.
    if (done.compareAndSet(false, true)) cont.resumeWith(Result.failure(e))
  }

  override fun onResponse(call: Call, response: Response) {
    // runCatching turns a body-read error or a null body into a failed result, and use closes the
    // response either way.
    if (done.compareAndSet(false, true)) cont.resumeWith(runCatching { response.use { result(it, "body", it.body!!.string()) } })
  }
}

/** Cancellation handler (kind 14): cancels the task's call. */
class CancelUploadHandler(kind: Int, private val task: FileSystemUploadTask) : (Throwable?) -> Unit {
  override fun invoke(cause: Throwable?) {
    // Runs whatever the cause, null included; the ?. skips cancel when B is null.
    task.C = true
    task.B?.cancel()
  }
}

/** Download: runs the request and writes the body into [file], after the first [offset] bytes when appending. */
class DownloadLambda(
  private val task: FileSystemDownloadTask,
  private val request: Request,
  private val file: File,
  private val append: Boolean,
  private val offset: Long,
  completion: Continuation<Any?>?,
) : ContinuationLambda(2, completion), Function2<Any?, Any?, Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    DownloadLambda(task, request, file, append, offset, completion as Continuation<Any?>)

  /**
   * Builds a fresh instance bound to the caller's continuation and runs the body once. The body
   * never suspends, so its result is returned directly.
   */
  override fun invoke(scope: Any?, completion: Any?) =
    (create(scope, completion as Continuation<*>) as DownloadLambda).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    ResultChecks.throwOnFailure(result)
    // execute blocks the calling thread until the response arrives.
    return FileSystemUploadTask.F.newCall(request).execute().use { response ->
      RandomAccessFile(file, "rw").use { it.setLength(if (append) offset else 0) }
      // Opened in append mode, so the body lands right after the length just set.
      FileOutputStream(file, true).use { response.body!!.byteStream().copyTo(it) }
      result(response, "uri", file.toURI().toString())
    }
  }
}
