/*
 * Re-targets a finished completion to a new prefix. Used as a plain function from CompletionResult
 * to CompletionResult, it rebuilds only the text and prefix and leaves the rest of the result as
 * it was.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import org.jetbrains.completion.full.line.local.CompletionResult
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig

internal class CompletionTrimmer(
    private val generator: FullLineLocalCompletionGenerator,
    private val newPrefix: String,
    private val config: FullLineGenerationConfig,
) : (CompletionResult) -> CompletionResult {
    /**
     * The text goes through mergePrefixes with an empty middle argument and newPrefix, and then
     * through trim with config. The prefix becomes newPrefix, and info, the cache fields and the
     * rag fields are copied over unchanged.
     */
    override fun invoke(result: CompletionResult): CompletionResult =
        CompletionResult(
            generator.trim(
                generator.mergePrefixes(
                    result.text,
                    "",
                    newPrefix,
                ),
                config,
            ),
            newPrefix,
            result.info,
            result.cacheHit,
            result.cacheExtension,
            result.ragFeatures,
            result.ragCacheSimilarity,
            result.ragComputationTime,
        )
}
