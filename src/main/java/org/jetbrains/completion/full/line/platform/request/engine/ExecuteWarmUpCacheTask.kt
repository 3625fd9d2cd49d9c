/*
 * Sends a cache warm-up task for the query to the shared provider executor and suspends until it
 * returns. The task is bounded by the same abort-after setting as completion requests, and its
 * result is discarded.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.platform.request.executor.ProviderRequestExecutor
import org.jetbrains.completion.full.line.platform.request.executor.WarmUpCacheProviderTask
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal suspend fun executeWarmUpCacheTask(
  provider: FullLineCompletionProvider,
  query: FullLineCompletionQuery
) {
  val executor = ProviderRequestExecutor.getInstance()
  val task = WarmUpCacheProviderTask(provider, query, FullLineSettings.getInstance().abortComputationAfter())

  executor.execute(task)
}
