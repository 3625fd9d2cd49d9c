/*
 * Gives the completion configuration a one-element list with the Unreal Engine group descriptor;
 * each call builds a new list around the same shared descriptor object.
 */
package com.intellij.fullLine.rider.unrealengine.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupsProvider

class UnrealEngineLanguageGroupsProvider : MLCompletionLanguageGroupsProvider {
  override fun provideGroups(): List<MLCompletionLanguageGroupDescriptor> {
    return listOf(UnrealEngineLanguageGroup.UnrealEngine)
  }
}
