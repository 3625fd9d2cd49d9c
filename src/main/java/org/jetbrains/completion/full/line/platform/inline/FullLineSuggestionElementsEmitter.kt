/*
 * Turns a full-line request into inline completion elements: when invoked with a flow collector,
 * it runs an InlineRequestEngine and emits the first proposal from the engine's callback into that
 * collector. Only the first callback that carries proposals is emitted, and later ones are
 * ignored. Elapsed time is measured from the debounce start time given by the caller, and the
 * caret shift is stored in the shared data holder under the insert handler's key.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.ml.inline.completion.impl.diagnostic.SilentCompletion
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionUtils
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInsertHandler
import com.intellij.openapi.util.UserDataHolderBase
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.platform.request.engine.InlineRequestEngine
import org.jetbrains.completion.full.line.settings.FullLineSettings
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.milliseconds

internal class FullLineSuggestionElementsEmitter(private val flRequest: FullLineRequest, private val debounceStartTime: Long, private val request: InlineCompletionRequest, private val data: UserDataHolderBase) :
    suspend (FlowCollector<InlineCompletionElement>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<InlineCompletionElement>) {
        // Guards against emitting twice if the engine calls back more than once; getAndSet flips
        // the flag atomically, so only one callback with proposals gets through.
        val isEmitted = AtomicBoolean(false)
        InlineRequestEngine(flRequest) { proposals: List<AnalyzedMLCompletionProposal>, sessionLogger: MLCompletionSessionLogger ->
            if (proposals.isNotEmpty() && !isEmitted.getAndSet(true)) {
                // With debounce started at 1000 ms, now at 1700 ms and a threshold of 500 ms, 700
                // > 500, so SilentCompletion is logged; the proposal is still emitted either way.
                if ((System.currentTimeMillis() - debounceStartTime).milliseconds >
                    FullLineSettings.getInstance().silentComputationAfter
                ) {
                    sessionLogger.sendSessionMessage(SilentCompletion)
                }

                // Only the head of the list is shown, and the other proposals are dropped.
                val proposal = proposals.first()

                // set new caret position
                proposal.suffix.length.takeIf { it > 0 }?.also {
                    // A suffix of length 3 stores -3, while an empty suffix stores nothing and
                    // leaves any earlier value in place.
                    data.putUserData(MLCompletionInsertHandler.CARET_SHIFT_AFTER_INSERTION_KEY, -it)
                }
                MLCompletionInlineCompletionUtils.getInlineCompletionElements(proposal, request.editor).forEach {
                    collector.emit(it)
                }
            }
        }.run()
    }
}
