/*
 * Suspending function that takes a model session and calls initLogDistribution with the stored
 * input's metaInfoIds and contextIds. It returns only the cacheInfo of that call's result and
 * drops everything else.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper

internal class WarmUpCacheBlock(
    private val completionInput: CompletionInputBuilder.CompletionInput,
) : suspend (ModelSessionWrapper.Session) -> CacheInfo {
    override suspend fun invoke(session: ModelSessionWrapper.Session): CacheInfo =
        session.initLogDistribution(
            completionInput.metaInfoIds,
            completionInput.contextIds,
        ).cacheInfo
}
