/*
 * Holds one generated completion with its prefix, generation info, cache hit and extension counts,
 * and nullable retrieval-augmentation features, similarity and time.
 */
package org.jetbrains.completion.full.line.local

import org.jetbrains.completion.full.line.GenerationInfo
import org.jetbrains.completion.full.line.RagFeatures

data class CompletionResult(
    val text: String,
    val prefix: String,
    val info: GenerationInfo,
    val cacheHit: Int,
    val cacheExtension: Int,
    val ragFeatures: RagFeatures?,
    val ragCacheSimilarity: Double?,
    val ragComputationTime: Long?
)
