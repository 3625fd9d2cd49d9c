/*
 * Defines the single HLSL language group for ML completion by pairing a fixed group id with its
 * display name in one shared descriptor.
 */
package com.intellij.fullLine.rider.hlsl.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupId

object HlslLanguageGroup {
  const val HLSL_GROUP_DISPLAY_NAME = "HLSL"

  /**
   * The provider returns this same descriptor instance.
   */
  val HlslGroupId = MLCompletionLanguageGroupId("hlsl")
  val Hlsl: MLCompletionLanguageGroupDescriptor = MLCompletionLanguageGroupDescriptor(
    languageGroupId = HlslGroupId,
    languageDisplayName = HLSL_GROUP_DISPLAY_NAME
  )
}
