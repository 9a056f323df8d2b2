/*
 * Suspend bodies and helpers for the newer file-system module. FileOperationLambda picks one file
 * action by its kind, ReadBytesLambda reads from an open handle, and downloadTarget resolves where
 * a download is saved. Each lambda, when invoked, builds a fresh copy tied to the caller's
 * continuation and runs its body straight through without suspending.
 */
package unnamed

import expo.modules.filesystem.FileSystemFile
import expo.modules.filesystem.FileSystemFileHandle
import expo.modules.filesystem.FileSystemPath
import java.io.File
import java.net.URI
import kotlin.coroutines.Continuation

enum class Permission { READ, WRITE }

class CodedException(message: String, val code: Int) : Exception(message)

class ErrorCodeException(val code: Int) : Exception("Error code $code")

/** open (kind 0) -> a handle, create (1), delete (2) the file. */
class FileOperationLambda(private val file: FileSystemFile, completion: Continuation<Any?>?, private val kind: Int) :
  ContinuationLambda(2, completion), Function2<Any?, Any?, Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    FileOperationLambda(file, completion as Continuation<Any?>, kind)

  override fun invoke(scope: Any?, completion: Any?) =
    (create(scope, completion as Continuation<*>) as FileOperationLambda).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    ResultChecks.throwOnFailure(result)
    // Kind 0 gives a new handle. Kind 1 gives createNewFile's result, which is false if the file
    // already exists. Any other kind gives delete's result, which is false when nothing was
    // deleted.
    return when (kind) {
      0 -> FileSystemFileHandle(file)
      1 -> file.file.createNewFile()
      else -> file.file.delete()
    }
  }
}

/** Reads [size] bytes from the handle. */
class ReadBytesLambda(private val handle: FileSystemFileHandle, private val size: Long, completion: Continuation<Any?>?, kind: Int) :
  ContinuationLambda(2, completion), Function2<Any?, Any?, Any?> {

  @Suppress("UNCHECKED_CAST")
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
    ReadBytesLambda(handle, size, completion as Continuation<Any?>, 1)

  override fun invoke(scope: Any?, completion: Any?) =
    (create(scope, completion as Continuation<*>) as ReadBytesLambda).invokeSuspend(Unit)

  override fun invokeSuspend(result: Any?): Any? {
    ResultChecks.throwOnFailure(result)
    return handle.read(size)
  }
}

/** The file a download writes: a directory destination gets the URL's last path segment. */
fun downloadTarget(destination: FileSystemPath, url: URI): File {
  val file = destination.file
  if (!file.isDirectory) {
    return file
  }
  // Example: folder /d and URL path /a/b.png give /d/b.png. A URL path ending in '/' leaves an
  // empty name, which resolves to the folder itself.
  return File(file, url.path.substringAfterLast('/'))
}
