/*
 * Runs one inline completion request on a background thread, choosing a path by the request's
 * kind. Applicable requests build a merger pipeline, pick a provider, build a query under a read
 * action and run the completion task, with the outcome reported through the request's lifecycle
 * callbacks. Skipped requests log their reason and then warm the provider cache. Inapplicable
 * requests only report their reason to the tracker.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionLogger
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.diagnostic.ProviderSelected
import com.intellij.ml.inline.completion.impl.diagnostic.SkipReason
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.coroutineToIndicator
import com.intellij.util.concurrency.ThreadingAssertions
import java.util.concurrent.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.executor.GetCompletionsResult
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLinePipelineProvider
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.providers.getSuitable

/**
 * Single-use engine; the engine itself is handed to executeCompletionTask, which can reach
 * resultConsumer to deliver proposals with the session logger.
 */
internal class InlineRequestEngine(
  private val request: FullLineRequest,
  internal val resultConsumer: suspend (List<AnalyzedMLCompletionProposal>, MLCompletionSessionLogger) -> Unit,
) : OneTimeUseRequestEngine() {

  override suspend fun doRun() {
    ThreadingAssertions.assertBackgroundThread()
    when (request) {
      is FullLineRequest.Applicable -> return startTrackedCompletion(request)
      is FullLineRequest.Skipped -> {
        logSkipReason(request)
        // After the skip is logged, the cache is still warmed for the skipped request.
        warmUpCache(request)
      }
      is FullLineRequest.Inapplicable -> logInapplicableReason(request)
    }
  }

  private fun logSkipReason(skipped: FullLineRequest.Skipped) {
    LOG.debug("Skipped: ${skipped.reason}")
    skipped.sessionLogger.sendSessionMessage(SkipReason(skipped.reason))
  }

  private fun logInapplicableReason(inapplicable: FullLineRequest.Inapplicable) {
    LOG.debug("Inapplicable: ${inapplicable.reason}")
    inapplicable.tracker.inapplicable(inapplicable.reason)
  }

  private suspend fun warmUpCache(request: FullLineRequest.Skipped) {
    // The query is built before the provider lookup, so the read action runs even when no provider
    // is found.
    val query = readAction(WarmUpCacheQueryBuilder(request))
    val provider = getCompletionProvider(request) ?: return
    // coroutineScope suspends until the launched warm-up finishes, so doRun does not return before
    // it.
    coroutineScope { launchWarmUpCache(provider, query) }
  }

  @Suppress("MoveVariableDeclarationIntoWhen")
  private suspend fun startTrackedCompletion(request: FullLineRequest.Applicable) {
    // Wall-clock start; the finally block reports elapsed milliseconds on every exit, including
    // cancellation and other exceptions.
    val completionStartTime = System.currentTimeMillis()
    request.completionStarted()
    try {
      val result = startCompletion(request)
      when (result) {
        is GetCompletionsResult.Completed -> {
          // Nothing to do.
        }
        is GetCompletionsResult.TimedOut -> {
          request.completionFinishedTimedOut()
        }
      }
    }
    catch (e: CancellationException) {
      // Cancellation is recorded and then rethrown so that coroutine cancellation keeps
      // propagating.
      request.completionFinishedCancelled()
      throw e
    }
    finally {
      request.completionFinished(System.currentTimeMillis() - completionStartTime)
    }
  }

  private suspend fun startCompletion(request: FullLineRequest.Applicable): GetCompletionsResult {
    // Checks between steps stop a cancelled request early; the thrown CancellationException
    // reaches the handler in startTrackedCompletion.
    currentCoroutineContext().ensureActive()
    val merger = FullLinePipelineProvider(request).provide()

    currentCoroutineContext().ensureActive()
    // With no suitable provider the result is an empty Completed, and no ProviderSelected message
    // is sent.
    val provider = getCompletionProvider(request) ?: return GetCompletionsResult.Completed(emptyList())
    request.sessionLogger.sendSessionMessage(ProviderSelected(provider.id))
    val query = readAction(StartCompletionQueryBuilder(request))

    currentCoroutineContext().ensureActive()
    return coroutineScope { executeCompletionTask(request, provider, query, merger, this@InlineRequestEngine) }
  }

  private suspend fun getCompletionProvider(request: FullLineRequest.Base): FullLineCompletionProvider? =
    coroutineToIndicator {
      // coroutineToIndicator runs the blocking lookup with an indicator tied to coroutine
      // cancellation; only the first suitable provider is used.
      FullLineCompletionProvider.getSuitable(request).firstOrNull()
    }

  companion object {
    /**
     * Lazy, so the diagnostics service is looked up only on first use.
     */
    private val LOG: MLCompletionLogger by lazy {
      MLCompletionDiagnosticsService.getInstance().logger(logger<InlineRequestEngine>())
    }
  }
}
