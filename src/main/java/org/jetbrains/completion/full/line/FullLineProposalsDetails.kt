/*
 * Defines typed keys for per-proposal details: the providing class, local inference type, cache
 * hit and extension lengths, inference time, and RAG features, cache similarity and computation
 * time.
 */
package org.jetbrains.completion.full.line

import com.intellij.openapi.util.Key
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

object FullLineProposalsDetails {
  val PROVIDER = Key<Class<out FullLineCompletionProvider>>("provider")
  val LOCAL_INFERENCE_TYPE = Key<LocalInferenceType>("local-inference-type")
  val CACHE_HIT_LENGTH = Key<Int>("cache-hit-length")
  val CACHE_EXTENSION_LENGTH = Key<Int>("cache-extension-length")
  val INFERENCE_TIME = Key<Int>("inference-time")
  val RAG_FEATURES = Key<RagFeatures>("rag-features")
  val RAG_CACHE_SIMILARITY = Key<Double>("rag-cache-similarity")
  val RAG_COMPUTATION_TIME = Key<Long>("rag-computation-time")
}
