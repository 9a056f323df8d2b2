/*
 * Suspending extension functions that give files, file handles, directories and upload and
 * download tasks coroutine entry points. File and handle operations pass a prebuilt block to
 * withContext, so the work runs on the IO dispatcher and the caller resumes with its result. Move
 * and copy supply default RelocationOptions when none are given. Upload builds an OkHttp body,
 * either multipart form parts or the raw file, wraps it with a progress listener, enqueues the
 * call and suspends until the callback resumes it. Downloads assign the task's fields, record the
 * target file and any range offset, then run the transfer on the IO dispatcher.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import expo.modules.filesystem.DownloadTaskOptions
import expo.modules.filesystem.FileSystemDirectory
import expo.modules.filesystem.FileSystemDownloadTask
import expo.modules.filesystem.FileSystemFile
import expo.modules.filesystem.FileSystemFileHandle
import expo.modules.filesystem.FileSystemPath
import expo.modules.filesystem.FileSystemUploadTask
import expo.modules.filesystem.RelocationOptions
import expo.modules.filesystem.UploadTaskOptions
import expo.modules.filesystem.UploadType

import java.net.URI
import java.net.URLConnection
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall
import okhttp3.internal.toImmutableList
import okio.ByteString.Companion.encodeUtf8

// The blocks handed to withContext are suspend lambdas compiled elsewhere; they run on the IO dispatcher.

suspend fun FileSystemFile.open(): Any? =
  withContext(Dispatchers.IO, FileOperationLambda(this, null, 0) as suspend CoroutineScope.() -> Any?)

suspend fun FileSystemFile.write(content: String): Any? =
  withContext(Dispatchers.IO, ExpoSuspendLambda(this, content, null, 9) as suspend CoroutineScope.() -> Any?)

suspend fun FileSystemFile.move(destination: FileSystemPath, options: RelocationOptions?) {
  // A null options argument is replaced by a fresh RelocationOptions, so the relocation call below
  // always receives a non-null value.
  val opts = options ?: RelocationOptions()
  I(destination, opts)
}

suspend fun FileSystemFile.copy(destination: FileSystemPath, options: RelocationOptions?) {
  val opts = options ?: RelocationOptions()
  X(destination, opts)
}

suspend fun FileSystemFile.create(): Any? =
  withContext(Dispatchers.IO, FileOperationLambda(this, null, 1) as suspend CoroutineScope.() -> Any?)

suspend fun FileSystemFile.delete(): Any? =
  withContext(Dispatchers.IO, FileOperationLambda(this, null, 2) as suspend CoroutineScope.() -> Any?)

/**
 * The requested size is passed into the block along with the handle, and the block's result is
 * returned as is.
 */
suspend fun FileSystemFileHandle.readBytes(size: Long): Any? =
  withContext(Dispatchers.IO, ReadBytesLambda(this, size, null, 1) as suspend CoroutineScope.() -> Any?)

suspend fun FileSystemFileHandle.writeBytes(bytes: ByteArray) {
  withContext(Dispatchers.IO, ExpoSuspendLambda(this, bytes, null, 10) as suspend CoroutineScope.() -> Any?)
}

suspend fun FileSystemDirectory.move(destination: FileSystemPath, options: RelocationOptions?) {
  val opts = options ?: RelocationOptions()
  I(destination, opts)
}

suspend fun FileSystemDirectory.copy(destination: FileSystemPath, options: RelocationOptions?) {
  val opts = options ?: RelocationOptions()
  X(destination, opts)
}

suspend fun FileSystemUploadTask.upload(
  url: String,
  file: FileSystemFile,
  options: UploadTaskOptions
): Any? {
  file.Z(Permission.READ)
  C = false
  val fileInfo = file.U()
  // A missing file fails with CodedException code 21 before any body or request is built, so
  // nothing is sent over the network.
  if (!fileInfo.exists()) {
    throw CodedException("File does not exist", 21)
  }
  val body = when (options.uploadType) {
    UploadType.MULTIPART -> {
      // A new random UUID is used as the boundary on each call, so every multipart upload gets a
      // different boundary string.
      val boundary = UUID.randomUUID().toString()
      val encodedBoundary = boundary.encodeUtf8()
      val multipartParts = mutableListOf<MultipartBody.Part>()
      val multipartMediaType = MultipartBody.FORM
      // Throws without sending anything when the media type's type is not "multipart".
      if (multipartMediaType.type != "multipart") {
        throw IllegalArgumentException("multipart != $multipartMediaType")
      }
      // Each parameter becomes a form-data part with no filename and no media type. When
      // parameters is null, no parts are added here.
      options.parameters?.forEach { (key, value) ->
        val bodyPart = MultipartBody.Part.createFormData(
          key,
          null,
          value.toRequestBody(null)
        )
        multipartParts.add(bodyPart)
      }
      val fileName = fileInfo.fileName ?: "upload"
      // The first non-null value wins. For example, for "photo.jpg" with no mimeType option and no
      // file type, the guess from the name gives "image/jpeg". An unknown extension falls through
      // to "application/octet-stream".
      val mimeType = options.mimeType ?: fileInfo.type ?: URLConnection.guessContentTypeFromName(fileName) ?: "application/octet-stream"
      val fileRequestBody = UploadRequestBody(fileInfo, mimeType)
      // The form field name defaults to the file's name when options.fieldName is null.
      val bodyPart = MultipartBody.Part.createFormData(
        options.fieldName ?: fileName,
        fileName,
        fileRequestBody
      )
      multipartParts.add(bodyPart)
      if (multipartParts.isEmpty()) {
        error("Multipart body must have at least one part.")
      }

      val bodyWithProgress = UploadProgressListener(this, 0)
      UploadRequestBody(MultipartBody(encodedBoundary, multipartMediaType, multipartParts.toImmutableList()), bodyWithProgress)
    }
    UploadType.BINARY_CONTENT -> {
      val bodyWithProgress = UploadProgressListener(this, 1)
      // In binary mode the whole request body is the file itself, built with a null media type,
      // and then wrapped with the progress listener.
      UploadRequestBody(UploadRequestBody(fileInfo, null), bodyWithProgress)
    }
  }

  val request = Request.Builder().run {
    url(url)
    options.headers?.forEach { addHeader(it.key, it.value) }
    method(options.httpMethod, body)

    build()
  }

  // Enqueue the call and suspend until its callback resumes the continuation.
  return suspendCoroutineUninterceptedOrReturn<Any> { continuation ->
    val cancellableContinuation = CancellableContinuationImpl(continuation.intercepted(), 1)
    // Cancellation must be initialised before any handler is registered, so that cancelling the
    // calling coroutine reaches this continuation.
    cancellableContinuation.initCancellability()
    val isCompleted = AtomicBoolean(false)

    val call = RealCall(FileSystemUploadTask.F, request, false).also {
      // The call is stored on the task before it is enqueued, so it is already recorded when any
      // callback runs.
      B = it
    }

    call.enqueue(UploadCallback(this, isCompleted, cancellableContinuation, 19))
    // When the coroutine is cancelled, the handler built with this task runs. The handler is
    // registered only after the call has been enqueued.
    cancellableContinuation.invokeOnCancellation(CancelUploadHandler(14, this))

    // This returns COROUTINE_SUSPENDED while the call is still pending. If the callback has
    // already resumed the continuation, the value is returned directly.
    cancellableContinuation.getResult()
  }
}

suspend fun FileSystemDownloadTask.download(
  from: URI,
  destination: FileSystemPath,
  options: DownloadTaskOptions?
): Any? {
  destination.Z(Permission.WRITE)
  C = false
  D = false
  F = 0L

  val fileToWrite = downloadTarget(destination, from)
  E = fileToWrite

  val request = Request.Builder().run {
    url(from.toString())
    options?.headers?.forEach { addHeader(it.key, it.value) }
    build()
  }

  // A full download passes false and offset 0, so the block gets no range information.
  return withContext(Dispatchers.IO, DownloadLambda(this, request, fileToWrite, false, 0L, null) as suspend CoroutineScope.() -> Any?)
}

suspend fun FileSystemDownloadTask.download(
  from: URI,
  destination: FileSystemPath,
  range: String,
  options: DownloadTaskOptions?,
): Any? {
  destination.Z(Permission.WRITE)
  C = false
  D = false
  // The range must be a plain decimal offset such as "1024". Text like "10-20" or an empty string
  // throws ErrorCodeException(28).
  val rangeStart =
    try {
      range.toLong()
    } catch (e: NumberFormatException) {
      throw ErrorCodeException(28)
    }
  F = rangeStart

  val fileToWrite = downloadTarget(destination, from)
  E = fileToWrite

  val request = Request.Builder().run {
    url(from.toString())
    // The range is open-ended. For example, rangeStart 1024 yields "bytes=1024-", which asks for
    // everything from byte 1024 onward. A caller header with the same name is appended as a second
    // value, because addHeader does not replace existing headers.
    addHeader("Range", "bytes=${rangeStart}-")
    options?.headers?.forEach { addHeader(it.key, it.value) }

    build()
  }

  // The block gets true and rangeStart, which sets this call apart from the full download above.
  return withContext(Dispatchers.IO, DownloadLambda(this, request, fileToWrite, true, rangeStart, null) as suspend CoroutineScope.() -> Any?)
}
