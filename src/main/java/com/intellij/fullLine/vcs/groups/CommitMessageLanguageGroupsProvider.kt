/*
 * Gives ML completion configuration a list holding only the commit-messages descriptor from
 * CommitMessageLanguageGroup.
 */
package com.intellij.fullLine.vcs.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupsProvider

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
internal class CommitMessageLanguageGroupsProvider : MLCompletionLanguageGroupsProvider {
  override fun provideGroups() = listOf(CommitMessageLanguageGroup.commitMessage)
}
