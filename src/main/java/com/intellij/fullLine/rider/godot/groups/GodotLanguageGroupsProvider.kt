/*
 * Registers Godot as the only group this provider offers; each call builds a new list holding the
 * shared descriptor from GodotLanguageGroup.
 */
package com.intellij.fullLine.rider.godot.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupsProvider

internal class GodotLanguageGroupsProvider : MLCompletionLanguageGroupsProvider {
  override fun provideGroups(): List<MLCompletionLanguageGroupDescriptor> {
    return listOf(GodotLanguageGroup.godot)
  }
}
