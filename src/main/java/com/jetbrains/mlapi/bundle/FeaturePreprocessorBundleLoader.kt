/*
 * Builds a feature preprocessor bundle from an unpacked dump. It starts two loads on the given
 * executor: the preprocessor from the "preprocessor" directory and the info map from the "info"
 * directory. It then combines their results once both have finished.
 */
package com.jetbrains.mlapi.bundle

import com.jetbrains.mlapi.bundle.component.InfoComponentLoader
import com.jetbrains.mlapi.bundle.component.JvmBundleComponentLoader
import com.jetbrains.mlapi.model.pipeline.VFSNode
import kotlinx.serialization.json.JsonObject
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService

object FeaturePreprocessorBundleLoader : JvmBundleLoader<FeaturePreprocessorBundle>() {
  override fun doLoad(
    executor: ExecutorService,
    dumpRoot: VFSNode.Directory,
    metadata: JsonObject
  ): CompletableFuture<out FeaturePreprocessorBundle> {
    val preprocessor = JvmBundleComponentLoader.loadPreprocessor(executor, dumpRoot.getDirectory("preprocessor"))
    val info = InfoComponentLoader.load(executor, dumpRoot.getDirectory("info"))
    // allOf completes only after both futures finish, so the get calls inside thenApply return
    // without waiting; if either load fails, the combined future fails and no bundle is built.
    return CompletableFuture.allOf(preprocessor, info)
      .thenApply { FeaturePreprocessorBundle(preprocessor.get(), info.get()) }
  }
}
