/*
 * Builds the trigger control model service on the same MLApi base, with
 * extractMLApiTriggerModelInfo turning the loaded model into a single threshold. It exposes two
 * random-pass probabilities, one of them trigger-only, and delegates its enabled, silent and
 * editor-kind checks to lambdas evaluated on each call.
 */
package com.intellij.fullLine.controlModel.trigger

import com.intellij.fullLine.controlModel.MLApiControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelInfo
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelService
import com.intellij.openapi.editor.EditorKind
import java.io.InputStream
import org.jetbrains.annotations.ApiStatus

/**
 * If the callbacks are omitted, isEnabled always returns true, isSilent always returns false, and
 * every EditorKind counts as suitable.
 */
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
  useDefaultNanCleaner: Boolean = false
) : MLApiControlModelService<TriggerModelInfo>(modelId, modelStream, modelTag, useDefaultNanCleaner, ::extractMLApiTriggerModelInfo),
    TriggerModelService {

  override fun isEnabled(): Boolean = enabled()

  override fun isSilent(): Boolean = silent()

  // Takes the platform EditorKind, whereas the filter service checks InlineCompletionEditorType.
  override fun isEditorKindSuitable(editorKind: EditorKind): Boolean = editorKindSuitable(editorKind)
}
