/*
 * Adapts the shared control-model base to the filter-model interface. The base gets the model id,
 * stream supplier and tag, with the NaN-cleaner flag fixed to false and a factory that builds
 * MLApiFilterModelInfo from the loaded pipeline. The enabled, silent, forced and editor checks
 * delegate to caller-supplied lambdas.
 */
package com.intellij.fullLine.controlModel.filter

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.fullLine.controlModel.MLApiControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService

import java.io.InputStream

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MLApiFilterModelService(
  modelId: String,
  modelStream: () -> InputStream,
  val enabled: () -> Boolean,
  val silent: () -> Boolean,
  override val randomPassProbability: Double,
  val editorKindSuitable: (InlineCompletionEditorType) -> Boolean,
  val forced: () -> Boolean,
  modelTag: ControlModelTag? = null,
  override val thresholdPolicy: FilterModelService.ThresholdPolicy = FilterModelService.ThresholdPolicy.UseFromModel,
) : FilterModelService, MLApiControlModelService<FilterModelInfo>(
  modelId,
  modelStream,
  modelTag,
  false,
  { MLApiFilterModelInfo(it.model) }
) {

  // These lambdas are invoked on every call rather than cached, so their answers can follow
  // changing settings at runtime.
  override fun isEnabled(): Boolean {
    return enabled()
  }

  override fun isSilent(): Boolean {
    return silent()
  }

  override fun isForced(): Boolean {
    return forced()
  }

  // Each editor type is judged by the supplied predicate alone.
  override fun isEditorKindSuitable(editorType: InlineCompletionEditorType): Boolean {
    return editorKindSuitable.invoke(editorType)
  }
}
