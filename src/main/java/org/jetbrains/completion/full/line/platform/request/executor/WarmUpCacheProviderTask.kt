/*
 * Warms a completion provider's cache for one query as an executor task, bounded by
 * abortComputationTime. It logs the elapsed time and cache-hit result. Cancellation-type
 * exceptions are swallowed silently, and any other exception is reported. It replaces a running
 * task always when the language setting allows interrupting context initialization, and otherwise
 * only once that task's context is initialized.
 */
package org.jetbrains.completion.full.line.platform.request.executor

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.settings.FullLineSettings

internal class WarmUpCacheProviderTask(
    private val provider: FullLineCompletionProvider,
    private val query: FullLineCompletionQuery,
    private val abortComputationTime: Duration,
) : ProviderTask<Unit> {

    override suspend fun execute(progress: GenerationProgress): Unit? =
        withTimeoutOrNull(abortComputationTime) {
            try {
                // measureTimeMillisWithResult yields the elapsed milliseconds paired with
                // warmUpCache's return value, destructured here into time and cacheHit.
                val (time, cacheHit) = measureTimeMillisWithResult { provider.warmUpCache(query, progress) }

                LOG.debug(
                    "Cache warming up for provider ${provider.id} is finished " +
                        "with cache hit $cacheHit and took $time ms",
                )
            } catch (e: Exception) {
                // Timeout and cancellation exceptions are swallowed without logging; any other
                // exception is logged as an error instead of being rethrown from execute.
                if (e !is TimeoutCancellationException && e !is ProcessCanceledException && e !is CancellationException) {
                    LOG.error(e)
                }
            }
        }

    override fun shouldInterrupt(otherProgress: GenerationProgress): Boolean =
        if (FullLineSettings.getInstance().interruptContextInitialization(query.language)) {
            true
        } else {
            // Without the setting, a running task stays in place until its context initialization
            // has finished.
            otherProgress.contextInitialized
        }

    companion object {
        /**
         * lazy defers looking up the diagnostics service until the first log call.
         */
        private val LOG by lazy { MLCompletionDiagnosticsService.getInstance().logger(logger<WarmUpCacheProviderTask>()) }
    }
}
