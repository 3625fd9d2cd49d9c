/*
 * Adapts the shared control-model base to the trigger-model interface. It passes the caller's
 * NaN-cleaner choice through and uses extractMLApiTriggerModelInfo as the info factory. The
 * enabled, silent and editor-kind checks delegate to lambdas that default to enabled, not silent
 * and any editor kind.
 */
package com.intellij.fullLine.controlModel.trigger

import com.intellij.fullLine.controlModel.MLApiControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelInfo
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelService
import com.intellij.openapi.editor.EditorKind

import java.io.InputStream

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
class MLApiTriggerModelService(
  modelId: String,
  modelStream: () -> InputStream,
  modelTag: ControlModelTag?,
  override val randomPassProbability: Double,
  override val onlyTriggerRandomPassProbability: Double,
  val enabled: () -> Boolean = { true },
  val silent: () -> Boolean = { false },
  val editorKindSuitable: (EditorKind) -> Boolean = { true },
  useDefaultNanCleaner: Boolean = false,
  override val thresholdPolicy: TriggerModelService.ThresholdPolicy = TriggerModelService.ThresholdPolicy.UseFromModel,
) : TriggerModelService, MLApiControlModelService<TriggerModelInfo>(
  modelId,
  modelStream,
  modelTag,
  useDefaultNanCleaner,
  ::extractMLApiTriggerModelInfo
) {

  // The lambda runs on each query, so a changed setting takes effect without rebuilding the
  // service.
  override fun isEnabled(): Boolean {
    return enabled()
  }

  override fun isSilent(): Boolean {
    return silent()
  }

  // With the default predicate, every editor kind is accepted.
  override fun isEditorKindSuitable(editorKind: EditorKind): Boolean {
    return editorKindSuitable(editorKind)
  }
}
