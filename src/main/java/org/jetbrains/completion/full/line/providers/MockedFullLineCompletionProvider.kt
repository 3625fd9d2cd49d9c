/*
 * Returns the same preset proposal list for every query and ignores the query and progress. Cache
 * warm-up does nothing, so it can stand in wherever a FullLineCompletionProvider is expected
 * without running a model.
 */
package org.jetbrains.completion.full.line.providers

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.GenerationProgress

class MockedFullLineCompletionProvider(private val proposals: List<RawMLCompletionProposal>) :
    FullLineCompletionProvider {
    override suspend fun getVariants(
        query: FullLineCompletionQuery,
        progress: GenerationProgress,
    ): List<RawMLCompletionProposal> = proposals

    override suspend fun warmUpCache(query: FullLineCompletionQuery, progress: GenerationProgress) {}

    override val id: String = "Mocked Local by Diagnostics"
}
