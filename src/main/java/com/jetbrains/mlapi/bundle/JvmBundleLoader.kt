/*
 * Turns a zipped ML API dump, given as a stream or a file path, into a loaded object of type T.
 * The zip is unpacked into a VFSNode tree, and metadata.json is read from its root. Its "data"
 * object is handed, together with the tree, to the subclass's doLoad, which returns a future.
 * Errors raised while unpacking or parsing come back as failed futures wrapping
 * JvmBundleLoadingException rather than being thrown. The blocking variants run the same path with
 * a ThisThreadExecutorService and join the result.
 */
package com.jetbrains.mlapi.bundle

import com.jetbrains.mlapi.model.pipeline.ThisThreadExecutorService
import com.jetbrains.mlapi.model.pipeline.VFSNode
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import java.io.InputStream
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.zip.ZipInputStream
import kotlin.io.path.exists
import kotlin.io.path.inputStream

/**
 * The non-blocking abstract class for loading ML API dumps.
 * Extend it with the appropriate loader for each type of dump.
 *
 * Only JVM bundles are supported.
 */
abstract class JvmBundleLoader<T> {
  fun load(dumpContent: InputStream, executor: ExecutorService): CompletableFuture<out T> {
    try {
      // Closing the zip on leaving this block also closes dumpContent, including on the early
      // return below.
      ZipInputStream(dumpContent.buffered()).use { zip ->
        val root = VFSNode.fromZipInputStream(zip)
        return load(root, executor)
      }
    }
    catch (ex: Throwable) {
      // Every Throwable, Errors included, is reported through the returned future instead of being
      // thrown.
      return CompletableFuture.failedFuture(JvmBundleLoadingException("Could not load JVM bundle", ex))
    }
  }

  fun load(dumpPath: Path, executor: ExecutorService): CompletableFuture<out T> {
    return dumpPath.inputStream().use { load(it, executor) }
  }

  /**
   * join throws a failure wrapped in a CompletionException.
   */
  fun loadBlocking(path: Path) = load(path, ThisThreadExecutorService()).join()
  fun loadBlocking(dumpContent: InputStream) = load(dumpContent, ThisThreadExecutorService()).join()

  /**
   * Every failure, wrapped or not, becomes null.
   */
  fun loadBlockingOrNull(inputStream: InputStream) =
    load(inputStream, ThisThreadExecutorService()).exceptionally { null }.join()
  fun loadBlockingOrNull(path: Path) =
    if (path.exists()) load(path, ThisThreadExecutorService()).exceptionally { null }.join() else null

  internal fun load(dumpRoot: VFSNode.Directory, executor: ExecutorService): CompletableFuture<out T> {
    try {
      val metadata = dumpRoot.getFile("metadata.json").asJson.jsonObject
      // getValue throws if there is no "data" key; the catch below turns that into a failed
      // future.
      val userData = metadata.getValue("data").jsonObject
      // If doLoad's future fails, its error is rethrown wrapped in JvmBundleLoadingException,
      // which then becomes the failure of the returned future.
      return doLoad(executor, dumpRoot, userData)
        .exceptionally { throw JvmBundleLoadingException("Could not load ML model", it) }
    }
    catch (ex: Throwable) {
      return CompletableFuture.failedFuture(JvmBundleLoadingException("Could not load JVM bundle", ex))
    }
  }

  /**
   * Receives only the "data" object of metadata.json; exceptions it throws synchronously are also
   * caught by load.
   */
  protected abstract fun doLoad(
    executor: ExecutorService,
    dumpRoot: VFSNode.Directory,
    metadata: JsonObject,
  ): CompletableFuture<out T>
}
