/*
 * Collects statistics about full-line completion requests for one editor. Each request built
 * through trackedRequest gets its own RequestInfo, which is added to a shared list. The builder
 * receives a RequestTracker that records events into that RequestInfo through atomic counters and
 * concurrent queues. The public query methods sum or concatenate those records across every
 * tracked request. One storage is kept in the editor's user data under the INLINE key: obtain
 * creates it on first use, get reads it, and clear drops it so later queries start from empty
 * totals.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

class FullLineStatsStorage private constructor() {
    /**
     * The RequestInfo is added to the list before builder runs, so events the builder reports are
     * kept even if it throws. forRequest runs only after the builder returns, and marks the info
     * applicable when the result is an Applicable request.
     */
    suspend fun trackedRequest(builder: suspend (InvocationTracker) -> FullLineRequest): FullLineRequest {
        val requestInfo = RequestInfo()
        requests.add(requestInfo)

        val tracker = RequestTracker(requestInfo)
        val request = builder(tracker)

        tracker.forRequest(request)

        return request
    }

    /**
     * CopyOnWriteArrayList lets the query methods iterate while other coroutines add requests,
     * without locking.
     */
    private val requests: MutableList<RequestInfo> = CopyOnWriteArrayList()

    /**
     * Returns the first response of the earliest request that has any, or null when none
     * responded. For example, requests holding [] and [r1, r2] yield r1.
     */
    fun filterModelResponse(): RelevanceModelResponse? = requests.flatMap { it.filterModelResponses }.firstOrNull()
    fun inapplicable(): List<String> = requests.flatMap { it.inapplicable }
    fun startedCompletions(): Int = requests.sumOf { it.started.get() }
    fun finishedCancelledCompletions(): Int = requests.sumOf { it.finishedCancelled.get() }
    fun finishedTimedOutCompletions(): Int = requests.sumOf { it.finishedTimedOut.get() }
    /**
     * Each element is a time passed to completionFinished, ordered by request and then by arrival
     * within a request.
     */
    fun finishedCompletions(): List<Long> = requests.flatMap { it.finishedTime }

    fun itemsGenerated(): Int = requests.sumOf { it.itemsGenerated.get() }

    fun providersFinishedWithException(): Int = requests.sumOf { it.providersFinishedWithException.get() }

    data class RedCodeInfo(
        val itemsAnalyzed: Int,
        val itemsInvalidTotal: Int,
        val itemsInvalidCritical: Int,
        val itemsNotAnalyzedUnknown: Int,
    )

    /**
     * Each field sums one counter over all requests. The counts overlap: an item counted as
     * invalid or unknown is also counted in itemsAnalyzed.
     */
    fun itemsRedCodeInfo(): RedCodeInfo {
        return RedCodeInfo(
            itemsAnalyzed = requests.sumOf { it.itemsAnalyzed.get() },
            itemsInvalidTotal = requests.sumOf { it.itemsInvalidTotal.get() },
            itemsInvalidCritical = requests.sumOf { it.itemsInvalidCritical.get() },
            itemsNotAnalyzedUnknown = requests.sumOf { it.itemsNotAnalyzedUnknown.get() },
        )
    }

    fun itemsProposed(): Int = requests.sumOf { it.itemsProposed.get() }

    private class RequestInfo {
        /**
         * A plain var rather than an atomic; it is written only by forRequest, after the builder
         * has finished.
         */
        var applicable = false
        val filterModelResponses = ConcurrentLinkedQueue<RelevanceModelResponse>()

        val inapplicable = LinkedBlockingQueue<String>()
        val started = AtomicInteger(0)
        val finishedCancelled = AtomicInteger(0)
        val finishedTimedOut = AtomicInteger(0)

        val providersFinishedWithException = AtomicInteger(0)

        val finishedTime = ConcurrentLinkedQueue<Long>()
        val itemsGenerated = AtomicInteger(0)

        val itemsAnalyzed = AtomicInteger(0)
        val itemsInvalidTotal = AtomicInteger(0)
        val itemsInvalidCritical = AtomicInteger(0)
        val itemsNotAnalyzedUnknown = AtomicInteger(0)

        val itemsProposed = AtomicInteger(0)
    }

    private class RequestTracker(
        private val requestInfo: RequestInfo
    ) : InvocationTracker {
        fun forRequest(request: FullLineRequest) {
            if (request is FullLineRequest.Applicable) {
                requestInfo.applicable = true
            }
        }

        override fun filterModelResponded(response: RelevanceModelResponse) {
            requestInfo.filterModelResponses.add(response)
        }

        override fun inapplicable(reason: FullLineRequest.InapplicableReason) {
            requestInfo.inapplicable.add(reason.name)
        }

        override fun completionStarted() {
            requestInfo.started.incrementAndGet()
        }

        override fun completionFinishedCancelled() {
            requestInfo.finishedCancelled.incrementAndGet()
        }

        override fun completionFinishedTimedOut() {
            requestInfo.finishedTimedOut.incrementAndGet()
        }

        override fun completionFinished(time: Long) {
            requestInfo.finishedTime.add(time)
        }

        /**
         * Each call returns a new tracker object, but all of them add into the same request's
         * counters.
         */
        override fun providerRequested(provider: FullLineCompletionProvider): InvocationTracker.ProviderTracker =
            object : InvocationTracker.ProviderTracker {
                override fun itemsContributed(items: List<RawMLCompletionProposal>) {
                    requestInfo.itemsGenerated.addAndGet(items.size)
                }

                override fun finishedWithException() {
                    requestInfo.providersFinishedWithException.incrementAndGet()
                }
            }

        override fun itemsAnalyzed(items: List<AnalyzedMLCompletionProposal>) {
            val correctnessInfos = items.map { it.correctnessState }

            requestInfo.itemsAnalyzed.addAndGet(correctnessInfos.size)
            // Only Analyzed states with at least one error are counted here; Unknown states are
            // counted separately below.
            requestInfo.itemsInvalidTotal.addAndGet(
                correctnessInfos.count { it is CorrectnessAnalysisState.Analyzed && it.enrichment.errors.isNotEmpty() }
            )
            // The critical-error check runs on the errors of every state, whatever its subtype.
            requestInfo.itemsInvalidCritical.addAndGet(
                correctnessInfos.count { CorrectnessAnalysisState.Unknown.hasCriticalErrors(it.errors()) }
            )

            // For example, three analyzed items of which one is Unknown add 3 to itemsAnalyzed and
            // 1 to itemsNotAnalyzedUnknown.
            val unknowns = correctnessInfos.filterIsInstance<CorrectnessAnalysisState.Unknown>()
            requestInfo.itemsNotAnalyzedUnknown.addAndGet(unknowns.size)
        }

        override fun itemsProposed(proposals: List<AnalyzedMLCompletionProposal>) {
            requestInfo.itemsProposed.addAndGet(proposals.size)
        }

        /**
         * Becomes true once any non-empty proposal list has been recorded for this request. Empty
         * lists add zero and leave it false.
         */
        override fun areProposalsShown(): Boolean {
            return requestInfo.itemsProposed.get() > 0
        }
    }

    /**
     * Each value carries its own user-data key, so storages of different types do not overwrite
     * each other in one editor.
     */
    enum class StorageType(val key: Key<FullLineStatsStorage>) {
        INLINE(Key.create("full.line.inline.storage"))
    }

    companion object {
        fun obtain(params: MLCompletionParameters): FullLineStatsStorage {
            // Reuses the instance already stored in the editor. Otherwise it creates one and
            // stores it, so later calls with the same editor share it.
            return get(params.editor, StorageType.INLINE) ?: FullLineStatsStorage().also {
                params.editor.putUserData(StorageType.INLINE.key, it)
            }
        }

        fun get(editor: Editor, storageType: StorageType): FullLineStatsStorage? {
            return editor.getUserData(storageType.key)
        }

        fun clear(editor: Editor, storageType: StorageType) {
            // Storing null removes the instance, so the next obtain creates a fresh one with no
            // recorded requests.
            editor.putUserData(storageType.key, null)
        }
    }
}
