/*
 * Launches the warm-up as a child coroutine of the receiver scope and returns its Job at once, so
 * the caller can cancel or join it.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

internal fun CoroutineScope.launchWarmUpCache(
  provider: FullLineCompletionProvider,
  query: FullLineCompletionQuery
): Job {
  return launch { executeWarmUpCacheTask(provider, query) }
}
