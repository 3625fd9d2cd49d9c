/*
 * Holds the one Unreal Engine language group: its ID, its display name, and a descriptor that
 * pairs them, all created once when the object loads.
 */
package com.intellij.fullLine.rider.unrealengine.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupId

object UnrealEngineLanguageGroup {
  const val UNREAL_ENGINE_GROUP_DISPLAY_NAME = "Unreal Engine"
  /**
   * The "unrealengine" string identifies the group and is kept apart from the display name that
   * users see.
   */
  val UnrealEngineGroupId = MLCompletionLanguageGroupId("unrealengine")
  val UnrealEngine: MLCompletionLanguageGroupDescriptor =
    MLCompletionLanguageGroupDescriptor(UnrealEngineGroupId, UNREAL_ENGINE_GROUP_DISPLAY_NAME)
}
