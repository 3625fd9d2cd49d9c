package org.jetbrains.completion.full.line.platform.request.pipeline

import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPostprocessingPipeline
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.settings.FullLineSettings

/**
 * Builds the post-processing pipeline of a request from its supporter and the red code policy of
 * its language; the analysed proposals are counted on the request.
 */
internal class FullLinePipelineProvider(private val request: FullLineRequest.Applicable) {
    /**
     * Settings are read on every call, so a changed incorrect-code policy applies from the next
     * request. The analysed count goes to this request through itemsAnalyzed.
     */
    fun provide(): MLCompletionPostprocessingPipeline = MLCompletionPostprocessingPipeline(
        request.parameters,
        request.supporterHolder.supporter,
        FullLineSettings.getInstance().getLangState(request.language).incorrectCodePolicy,
        request::itemsAnalyzed,
    )
}
