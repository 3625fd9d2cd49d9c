/*
 * Supplies the acceptance threshold for a completion proposal by reading it from the model
 * pipeline's info map. It picks the multi-line or single-line key by how many lines the suggestion
 * has. A missing value fails the call; there is no default.
 */
package com.intellij.fullLine.controlModel.filter

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionRequest
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo
import com.intellij.ml.inline.completion.impl.logs.suggestionLinesSize
import com.jetbrains.mlapi.model.pipeline.ModelPipeline
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MLApiFilterModelInfo(private val pipeline: ModelPipeline<*>) : FilterModelInfo {

  private companion object {
    @Deprecated("Single-line threshold key is deprecated.")
    const val KEY_THRESHOLD_SINGLELINE: String = "threshold_singleline"

    @Deprecated("Multi-line threshold key is deprecated.")
    const val KEY_THRESHOLD_MULTILINE: String = "threshold_multiline"
  }

  override fun getThresholdFor(request: MLCompletionRequest, proposal: AnalyzedMLCompletionProposal): Double {
    // A two-line suggestion reads threshold_multiline, while a one-line suggestion, or any count
    // of zero or less, reads threshold_singleline.
    val key =
      if (proposal.suggestionLinesSize() > 1) KEY_THRESHOLD_MULTILINE else KEY_THRESHOLD_SINGLELINE
    // The as? cast gives null for an absent key or a non-Double value such as an Int, so
    // checkNotNull throws IllegalStateException listing the whole info map.
    return checkNotNull(pipeline.info[key] as? Double) {
      "Model $pipeline does not have the threshold $key in the info, info only contains ${pipeline.info}"
    }
  }
}
