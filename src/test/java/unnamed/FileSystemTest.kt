/*
 * Exercises the file-system module against a real temporary directory and a MockWebServer. The
 * first class runs on the plain JVM and covers file handles, copying and moving files and
 * directories, multipart and binary uploads, downloads with headers and byte-range resume, and
 * refused permissions. The second class runs under Robolectric and drives the legacy download task
 * through case 8 of ExpoSuspendLambda, recording what reaches its promise. Each test enqueues its
 * responses before the request, since the server answers in queue order, and the server is shut
 * down after every test.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import expo.modules.filesystem.*
import expo.modules.filesystem.legacy.DownloadOptionsLegacy
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.*
import okhttp3.Request
import okhttp3.mockwebserver.*
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class FileSystemTest {
  /**
   * JUnit makes a new instance per test, so every test starts in its own empty directory.
   */
  private val dir = Files.createTempDirectory("fs").toFile()
  private val server = MockWebServer()
  /**
   * Text is written only when given, so file(name) may point at a file that does not exist, as
   * uploadMissingFile needs.
   */
  private fun file(name: String, text: String? = null) = FileSystemFile(File(dir, name).apply { text?.let(::writeText) })
  private fun url(path: String = "/") = server.url(path).toString()

  @After fun stop() = server.shutdown()

  @Test fun files() = runBlocking<Unit> {
    val f = file("a.txt")
    f.create()
    f.write("hello")
    val handle = f.open() as FileSystemFileHandle
    assertEquals("hello", String(handle.readBytes(5) as ByteArray))
    // The read leaves the handle at offset 5, so the "!" lands after "hello" and every later copy
    // reads "hello!".
    handle.writeBytes("!".toByteArray())
    val sub = FileSystemDirectory(File(dir, "d").apply { mkdir() })
    f.copy(file("b.txt"), null)
    f.copy(sub, null)
    // The move leaves no a.txt behind; once c.txt is moved into d and b.txt is deleted, only d
    // remains.
    f.move(file("c.txt"), null)
    file("c.txt").move(sub, null)
    assertEquals(listOf("hello!", "hello!", "hello!"), listOf("b.txt", "d/a.txt", "d/c.txt").map { File(dir, it).readText() })
    file("b.txt").delete()
    assertEquals(listOf("d"), dir.list()!!.toList())
  }

  @Test fun directories() = runBlocking<Unit> {
    val src = FileSystemDirectory(File(dir, "s").apply { mkdir(); File(this, "x").writeText("1") })
    val target = FileSystemDirectory(File(dir, "t"))
    // t does not exist yet, so the copy becomes t itself and x lands at t/x.
    src.copy(target, null)
    // t exists now, so the move puts s inside it as t/s and removes the source.
    src.move(target, null)
    assertEquals(listOf("1", "1", "false"), listOf(File(dir, "t/x").readText(), File(dir, "t/s/x").readText(), "${src.file.exists()}"))
  }

  @Test fun uploadMultipart() = runBlocking<Unit> {
    server.enqueue(MockResponse().setResponseCode(201).setHeader("R", "2").setBody("ok"))
    // The map gives the request headers, followed by the method, the body kind and the form
    // fields.
    val options = UploadTaskOptions(mapOf("A" to "1"), "PUT", UploadType.MULTIPART, parameters = mapOf("k" to "v"))
    val result = FileSystemUploadTask().upload(url(), file("p.txt", "data"), options) as Map<*, *>
    val request = server.takeRequest()
    val body = request.body.readUtf8()
    assertEquals(listOf("PUT", "1"), listOf(request.method, request.getHeader("A")))
    // Each field is its own part, with its byte count as Content-Length: 1 for v and 4 for data.
    // The file part is named after the file and typed text/plain.
    assertTrue(body.contains("name=\"k\"\r\nContent-Length: 1\r\n\r\nv\r\n"))
    assertTrue(body.contains("name=\"p.txt\"; filename=\"p.txt\"\r\nContent-Type: text/plain\r\nContent-Length: 4\r\n\r\ndata\r\n"))
    assertEquals(listOf(201, "2", "ok"), listOf(result["status"], (result["headers"] as Map<*, *>)["R"], result["body"]))
  }

  @Test fun uploadBinary() = runBlocking<Unit> {
    server.enqueue(MockResponse())
    // Default options send POST with the file bytes as the whole body.
    FileSystemUploadTask().upload(url(), file("p", "data"), UploadTaskOptions())
    val request = server.takeRequest()
    assertEquals(listOf("POST", "data"), listOf(request.method, request.body.readUtf8()))
  }

  @Test fun uploadMissingFile() {
    val e = assertThrows(CodedException::class.java) { runBlocking { FileSystemUploadTask().upload(url(), file("none"), UploadTaskOptions()) } }
    // The missing source is refused before connecting, so the server sees no request.
    assertEquals(listOf(21, 0), listOf(e.code, server.requestCount))
  }

  @Test fun download() = runBlocking<Unit> {
    server.enqueue(MockResponse().setBody("abc"))
    // When the target is a directory, the file takes the last path segment as its name, n.bin.
    FileSystemDownloadTask().download(server.url("/x/n.bin").toUri(), FileSystemDirectory(dir), DownloadTaskOptions(mapOf("H" to "1")))
    assertEquals(listOf("abc", "1"), listOf(File(dir, "n.bin").readText(), server.takeRequest().getHeader("H")))
  }

  @Test fun downloadRange() = runBlocking<Unit> {
    server.enqueue(MockResponse().setResponseCode(206).setBody("xyz"))
    val f = file("r", "0".repeat(1024))
    // Offset "1024" becomes the header bytes=1024-, and the 206 body is appended: 1024 + 3 = 1027
    // bytes.
    FileSystemDownloadTask().download(server.url("/").toUri(), f, "1024", null)
    assertEquals(listOf("bytes=1024-", 1027L), listOf(server.takeRequest().getHeader("Range"), f.file.length()))
    // A range with an end, 10-20, fails with code 28.
    assertEquals(28, assertThrows(ErrorCodeException::class.java) { runBlocking { FileSystemDownloadTask().download(server.url("/").toUri(), f, "10-20", null) } }.code)
  }

  @Test fun permissionRefused() {
    // Only READ is granted, so writing the download into the file throws SecurityException.
    val f = file("w").apply { granted = setOf(Permission.READ) }
    assertThrows(SecurityException::class.java) { runBlocking { FileSystemDownloadTask().download(server.url("/").toUri(), f, null) } }
  }
}

@RunWith(RobolectricTestRunner::class)
// Under Robolectric too: a coroutine cancelled on the plain JVM makes kotlinx initialize android.os.Build there, which breaks later sandboxes.
class FileSystemAndroidTest {
  private val server = MockWebServer()
  /**
   * Starts as "ab"; downloads append to it, which the md5 test relies on.
   */
  private val file = File.createTempFile("legacy", null).apply { writeText("ab") }
  /**
   * A fresh GET to the server root each time, so every legacy run has its own call.
   */
  private fun call() = HttpCall(FileSystemUploadTask.F.newCall(Request.Builder().url(server.url("/")).build()))

  /**
   * Runs a legacy DownloadTask through case 8 on the IO dispatcher. It returns, in order, what
   * reached the promise: resolved values, or the reject code.
   */
  private fun legacy(call: HttpCall, md5: Boolean = false, target: File = file): List<Any?> {
    val out = mutableListOf<Any?>()
    val promise = object : PromiseHandle {
      override fun resolve(value: Any?) { out += value }
      override fun reject(code: String?, message: String?, cause: Throwable?) { out += code }
    }
    val task = DownloadTask(DownloadOptionsLegacy(md5), call, target, true, promise)
    runBlocking { withContext(Dispatchers.IO, ExpoSuspendLambda(task, LegacyFileSystemModule(), null, 8) as suspend CoroutineScope.() -> Any?) }
    return out
  }

  @After fun stop() = server.shutdown()

  @Test fun uploadCancel() = runBlocking<Unit> {
    // NO_RESPONSE keeps the request open, and takeRequest returns once the request has arrived, so
    // the cancel hits a call in flight.
    server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
    val task = FileSystemUploadTask()
    val job = launch(Dispatchers.IO) { task.upload(server.url("/").toString(), FileSystemFile(file), UploadTaskOptions()) }
    server.takeRequest()
    job.cancelAndJoin()
    // Cancelling the coroutine must reach what the task holds, checked through isCanceled after
    // the join.
    assertTrue(task.B!!.isCanceled())
  }

  @Test fun resolvesAppendedWithMd5EvenOnErrorStatus() {
    server.enqueue(MockResponse().setResponseCode(404).setHeader("X", "y").setBody("cd"))
    val bundle = legacy(call(), md5 = true).single() as Bundle
    assertEquals(Uri.fromFile(file).toString(), bundle.getString("uri"))
    assertEquals(listOf(404, "y"), listOf(bundle.getInt("status"), bundle.getBundle("headers")!!.getString("X")))
    // The md5 covers the whole file after appending: "ab" + "cd" = "abcd". A 404 still resolves
    // rather than rejecting.
    assertEquals("abcd".encodeUtf8().md5().hex(), bundle.getString("md5"))
  }

  @Test fun cancelledResolvesNull() {
    val call = call().apply { cancel() }
    // A call cancelled before the run resolves with null instead of rejecting.
    assertEquals(listOf(null), legacy(call))
  }

  @Test fun failureRejectsWithTag() {
    server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
    assertEquals(listOf(FileSystemTags.TAG), legacy(call()))
    // A failed write still releases the response, so the next download reuses its connection.
    server.enqueue(MockResponse().setBody("cd"))
    server.enqueue(MockResponse().setBody("ef"))
    // Writing into a directory fails after the "cd" response arrives, so this run also rejects
    // with the tag.
    assertEquals(listOf(FileSystemTags.TAG), legacy(call(), target = file.parentFile))
    legacy(call())
    server.takeRequest()
    // sequenceNumber counts requests per connection, so 0 then 1 means the last two requests
    // shared one connection.
    assertEquals(listOf(0, 1), listOf(server.takeRequest().sequenceNumber, server.takeRequest().sequenceNumber))
  }
}
