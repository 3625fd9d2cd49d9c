/*
 * Holds the one Godot completion language group: its ID and the descriptor that pairs that ID with
 * the "Godot" display name.
 */
package com.intellij.fullLine.rider.godot.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupId

object GodotLanguageGroup {
  const val GODOT_GROUP_DISPLAY_NAME: String = "Godot"

  /**
   * Created once; the descriptor below reuses this same instance.
   */
  val godotGroupId: MLCompletionLanguageGroupId = MLCompletionLanguageGroupId("godot")

  val godot: MLCompletionLanguageGroupDescriptor = MLCompletionLanguageGroupDescriptor(godotGroupId, GODOT_GROUP_DISPLAY_NAME)
}
