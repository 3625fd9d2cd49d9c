/*
 * Builds the filter control model service on the shared MLApi control-model base. It passes the
 * id, stream and tag through, gives false in the slot where the trigger service passes
 * useDefaultNanCleaner, and wraps the loaded model's pipeline in MLApiFilterModelInfo. Each flag
 * check calls its stored lambda anew, so changes behind a lambda apply without rebuilding the
 * service.
 */
package com.intellij.fullLine.controlModel.filter

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.fullLine.controlModel.MLApiControlModelService
import com.intellij.ml.inline.completion.impl.control.ControlModelTag
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelInfo
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService
import java.io.InputStream
import org.jetbrains.annotations.ApiStatus

/**
 * Every callback here is required, and only modelTag has a default; the trigger service instead
 * gives enabled, silent and editorKindSuitable permissive defaults.
 */
@ApiStatus.Internal
class MLApiFilterModelService(
  modelId: String,
  modelStream: () -> InputStream,
  val enabled: () -> Boolean,
  val silent: () -> Boolean,
  override val randomPassProbability: Double,
  val editorKindSuitable: (InlineCompletionEditorType) -> Boolean,
  val forced: () -> Boolean,
  modelTag: ControlModelTag? = null
) : MLApiControlModelService<FilterModelInfo>(modelId, modelStream, modelTag, false, { MLApiFilterModelInfo(it.model) }), FilterModelService {

  override fun isEnabled(): Boolean = enabled()

  override fun isSilent(): Boolean = silent()

  // isForced has no counterpart in the trigger service.
  override fun isForced(): Boolean = forced()

  override fun isEditorKindSuitable(editorType: InlineCompletionEditorType): Boolean = editorKindSuitable(editorType)
}
