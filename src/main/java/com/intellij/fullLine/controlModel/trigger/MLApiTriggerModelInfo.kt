/*
 * Reads the trigger threshold from a control model's info map.
 */
package com.intellij.fullLine.controlModel.trigger

import com.intellij.fullLine.controlModel.MLApiControlModel
import com.intellij.ml.inline.completion.impl.control.trigger.TriggerModelInfo
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
fun extractMLApiTriggerModelInfo(controlModel: MLApiControlModel): TriggerModelInfo {
  // An absent key or a non-Double value, such as an integer, throws IllegalStateException.
  val threshold = checkNotNull(controlModel.model.info["threshold"] as? Double) {
    "Model ${controlModel.model} does not have a threshold in the info"
  }
  return TriggerModelInfo(threshold)
}
