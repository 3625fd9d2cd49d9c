/*
 * Supplies the filter threshold for a proposal by looking it up in the pipeline's info map,
 * choosing the key by how many lines the suggestion has.
 */
package com.intellij.fullLine.controlModel.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo
import com.intellij.ml.inline.completion.impl.logs.suggestionLinesSize
import com.jetbrains.mlapi.model.pipeline.ModelPipeline

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
open class MLApiFilterModelInfo(private val pipeline: ModelPipeline<*>) : FilterModelInfo {

  override fun getThresholdFor(
    request: MLCompletionRequest,
    proposal: AnalyzedMLCompletionProposal,
  ): Double {
    // A two-line suggestion uses "threshold_multiline"; a one-line suggestion uses
    // "threshold_singleline".
    val key = if (proposal.suggestionLinesSize() > 1) {
      KEY_THRESHOLD_MULTILINE
    } else {
      KEY_THRESHOLD_SINGLELINE
    }

    // The entry must be stored as a Double; a missing key or an Int value raises
    // IllegalStateException listing the whole info map.
    return pipeline.info[key] as? Double ?: error("Model $pipeline does not have the threshold $key in the info, info only contains ${pipeline.info}")
  }

  private companion object {
    @Deprecated("")
    const val KEY_THRESHOLD_SINGLELINE = "threshold_singleline"

    @Deprecated("")
    const val KEY_THRESHOLD_MULTILINE = "threshold_multiline"
  }

}
