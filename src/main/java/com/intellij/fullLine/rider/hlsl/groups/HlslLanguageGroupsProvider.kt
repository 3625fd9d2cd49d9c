/*
 * Registers HLSL with ML completion configuration by returning a one-element list that holds the
 * shared HLSL group descriptor.
 */
package com.intellij.fullLine.rider.hlsl.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupsProvider

internal class HlslLanguageGroupsProvider : MLCompletionLanguageGroupsProvider {
  override fun provideGroups(): List<MLCompletionLanguageGroupDescriptor> {
    return listOf(
      HlslLanguageGroup.Hlsl
    )
  }
}
