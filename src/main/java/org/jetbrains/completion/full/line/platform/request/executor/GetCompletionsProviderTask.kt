/*
 * Runs one full-line completion provider for a query under a time limit and labels each proposal
 * it returns with the provider class and elapsed time. execute wraps the call in
 * withTimeoutOrNull. A timeout becomes TimedOut, a thrown error becomes an empty Completed result,
 * and success becomes Completed with the labelled proposals. The optional tracker records the
 * request, any real failure and the items contributed. shouldInterrupt checks settings and another
 * task's progress.
 */
package org.jetbrains.completion.full.line.platform.request.executor

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionLogger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProcessCanceledException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.FullLineProposalsDetails
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider
import org.jetbrains.completion.full.line.settings.FullLineSettings
import java.util.concurrent.CancellationException
import kotlin.time.Duration

internal class GetCompletionsProviderTask(
    private val provider: FullLineCompletionProvider,
    private val query: FullLineCompletionQuery,
    private val tracker: InvocationTracker?,
    private val abortComputationTime: Duration,
) : ProviderTask<GetCompletionsResult> {
    override suspend fun execute(progress: GenerationProgress): GetCompletionsResult {
        // A null from withTimeoutOrNull, meaning abortComputationTime ran out, is mapped to
        // TimedOut by the elvis below. The labelled returns only leave this block, so they become
        // its value.
        return withTimeoutOrNull(abortComputationTime) {
            val invocationStartTime = System.currentTimeMillis()
            LOG.debug("--==New for ${provider.id} session started==--")
            val providerInvocation: InvocationTracker.ProviderTracker? = tracker?.providerRequested(provider)

            val completions = try {
                val variantsStartTime = System.currentTimeMillis()
                val variants = provider.getVariants(query, progress)
                val time = System.currentTimeMillis() - variantsStartTime
                LOG.debug("Get variants from provider ${provider.id} took $time ms")
                variants
            } catch (t: Throwable) {
                // Cancellations are expected; only real failures are reported
                if (t !is TimeoutCancellationException && t !is ProcessCanceledException && t !is CancellationException) {
                    providerInvocation?.finishedWithException()

                    LOG.error(t)
                }
                // Any caught throwable, cancellations included, ends here as an empty Completed
                // list rather than as TimedOut.
                return@withTimeoutOrNull GetCompletionsResult.Completed(emptyList())
            }
            // Measured from invocationStartTime, so it also covers tracker and logging time, not
            // only getVariants. The Long milliseconds are narrowed with toInt.
            val inferenceTime = (System.currentTimeMillis() - invocationStartTime).toInt()
            // Each proposal's details map is changed in place before it is handed to the tracker
            // and returned.
            completions.forEach {
                it.details[FullLineProposalsDetails.PROVIDER] = provider::class.java
                it.details[FullLineProposalsDetails.INFERENCE_TIME] = inferenceTime
            }
            providerInvocation?.itemsContributed(completions)

            return@withTimeoutOrNull GetCompletionsResult.Completed(completions)
        } ?: GetCompletionsResult.TimedOut
    }

    /**
     * A settings flag for the query's language forces true whatever otherProgress says. Otherwise
     * the result is true only once otherProgress reports its context as initialized.
     */
    override fun shouldInterrupt(otherProgress: GenerationProgress): Boolean {
        if (FullLineSettings.getInstance().interruptContextInitialization(query.language)) {
            return true
        }
        return otherProgress.contextInitialized
    }

    companion object {
        /**
         * Lazy, so the diagnostics service is looked up only on the first log call.
         */
        private val LOG: MLCompletionLogger by lazy {
            MLCompletionDiagnosticsService.getInstance().logger(logger<GetCompletionsProviderTask>())
        }
    }
}
