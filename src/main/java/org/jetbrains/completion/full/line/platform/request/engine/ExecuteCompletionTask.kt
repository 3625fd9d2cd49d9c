/*
 * Runs one full-line completion request through the shared provider executor and publishes the
 * postprocessed proposals. A provider task bounded by the abort-after setting goes to the
 * executor. Only a Completed result is merged, recorded on the request and passed to the engine's
 * consumer with the session logger. The unmerged result is what gets returned.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPostprocessingPipeline
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.executor.GetCompletionsProviderTask
import org.jetbrains.completion.full.line.platform.request.executor.GetCompletionsResult
import org.jetbrains.completion.full.line.platform.request.executor.ProviderRequestExecutor
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal suspend fun executeCompletionTask(
  request: FullLineRequest.Applicable,
  provider: FullLineCompletionProvider,
  query: FullLineCompletionQuery,
  merger: MLCompletionPostprocessingPipeline,
  engine: InlineRequestEngine
): GetCompletionsResult {
  // Throws IllegalArgumentException before any task is built when the request's language has no
  // model settings.
  require(FullLineLanguageSupporter.modelSettingsFor(request.language) != null) {
    "Base language does not have local model settings for ${request.language}."
  }

  val executor = ProviderRequestExecutor.getInstance()
  val task = GetCompletionsProviderTask(provider, query, request, FullLineSettings.getInstance().abortComputationAfter())

  val result = executor.execute(task)
  // Any non-Completed result is returned as is. A null result becomes an empty Completed list,
  // skipping the merger, the request record and the consumer.
  if (result !is GetCompletionsResult.Completed) return result ?: GetCompletionsResult.Completed(emptyList())

  val resultProposals = merger.run(result.completions)
  request.itemsProposed(resultProposals)
  engine.resultConsumer(resultProposals, request.sessionLogger)
  return result
}
