package com.jetbrains.mlapi.bundle.component

import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessor
import com.jetbrains.mlapi.feature.preprocessor.FeaturePreprocessorsChain
import com.jetbrains.mlapi.model.pipeline.VFSNode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

/**
 * Loads the preprocessor list named in the metadata, one subdirectory per entry, and merges them
 * into a single FeaturePreprocessor.
 */
object PreprocessorsChainLoader : JvmBundleComponentLoader<FeaturePreprocessor>() {
    override val name: String = "feature_preprocessors_chain"

    override fun doLoad(
        executor: ExecutorService,
        metadata: JsonObject,
        componentDirectory: VFSNode.Directory
    ): CompletableFuture<out FeaturePreprocessor> {
        // Let's load the chain of preprocessors
        val orderNames = metadata.getValue("order_names").jsonArray.map {
            it.jsonPrimitive.content
        }
        // Entry i is looked up in the directory "<order_names[i]>_<order_indexes[i]>", so for
        // example "scaler" with index 2 maps to "scaler_2".
        val orderIndexes = metadata.getValue("order_indexes").jsonArray.map {
            it.jsonPrimitive.int
        }

        // assert only runs when JVM assertions are enabled; with them off, an empty list fails at
        // first() below and a size mismatch is silently cut short by zip.
        assert(orderNames.isNotEmpty()) { "No preprocessors specified" }
        assert(orderIndexes.size == orderNames.size)

        // All loads start before any is awaited, so they can run in parallel on the executor while
        // the list order is kept.
        val singleLoadingFutures = orderNames.zip(orderIndexes).map { (name, index) ->
            val preprocessorDirectoryName = "${name}_$index"
            val preprocessorDirectory = componentDirectory.getDirectory(preprocessorDirectoryName)

            // Start preprocessor loading right away
            loadPreprocessor(executor, preprocessorDirectory)
        }

        // Now we can combine the result into the feature preprocessor.
        // However, they might not have been yet loaded.
        // So we wait for all of them with `allOf` before combining.

        return if (orderNames.size == 1) {
            // When there is only a single element, we don't need to use the preprocessor chain
            singleLoadingFutures.first()
        } else {
            // The join() calls inside thenApply never block, because allOf has already completed;
            // if any load fails, the combined future fails too.
            CompletableFuture.allOf(*singleLoadingFutures.toTypedArray()).thenApply {
                // The first preprocessor is passed on its own and the rest follow in metadata
                // order, so the chain applies them in the order listed.
                FeaturePreprocessorsChain(
                    singleLoadingFutures.first().join(),
                    singleLoadingFutures.drop(1).map { it.join() }
                )
            }
        }
    }
}
