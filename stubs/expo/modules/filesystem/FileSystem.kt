// Stands in for expo-file-system's paths, handles, options and task state: real files on disk.
package expo.modules.filesystem

import java.io.File
import java.io.RandomAccessFile
import okhttp3.Call
import okhttp3.OkHttpClient
import unnamed.Permission

open class FileSystemPath(val file: File) {
  /** Permissions the host grants on this path. */
  var granted = Permission.values().toSet()

  /**
   * This checks only the granted set, which holds every permission unless changed, whereas
   * expo-file-system works out a path's permissions from where the path lies.
   */
  fun Z(permission: Permission) {
    if (permission !in granted) throw SecurityException("Missing $permission permission for $file")
  }

  /** Copies onto [destination], or into it when it is a directory. */
  fun X(destination: FileSystemPath, options: RelocationOptions) {
    val target = if (destination.file.isDirectory) File(destination.file, file.name) else destination.file
    file.copyRecursively(target, options.overwrite)
  }

  fun I(destination: FileSystemPath, options: RelocationOptions) {
    X(destination, options)
    file.deleteRecursively()
  }
}

class FileSystemDirectory(file: File) : FileSystemPath(file)

class FileSystemFile(file: File) : FileSystemPath(file) {
  /** The file's type as the host knows it (a content URI's type). */
  var type: String? = null
  val fileName: String? get() = file.name

  /** The file's info: this file. */
  fun U() = this
  fun exists() = file.exists()
  fun g0(text: String): Any = file.writeText(text)
}

/** Reads and writes at its own offset. */
class FileSystemFileHandle(file: FileSystemFile) {
  private val raf = RandomAccessFile(file.file, "rw")

  fun read(size: Long): ByteArray {
    val bytes = ByteArray(minOf(size, raf.length() - raf.filePointer).toInt())
    raf.readFully(bytes)
    return bytes
  }

  fun write(bytes: ByteArray) = raf.write(bytes)
}

class RelocationOptions(val overwrite: Boolean = false)

class DownloadTaskOptions(val headers: Map<String, String>? = null)

enum class UploadType { BINARY_CONTENT, MULTIPART }

class UploadTaskOptions(
  val headers: Map<String, String>? = null,
  val httpMethod: String = "POST",
  val uploadType: UploadType = UploadType.BINARY_CONTENT,
  val fieldName: String? = null,
  val mimeType: String? = null,
  val parameters: Map<String, String>? = null,
)

class FileSystemUploadTask {
  var C = false
  var B: Call? = null
  /** Bytes sent so far (the progress event's value). */
  var sent = 0L

  companion object {
    @JvmField val F = OkHttpClient()
  }
}

class FileSystemDownloadTask {
  var C = false
  var D = false
  var E: File? = null
  var F = 0L
}
