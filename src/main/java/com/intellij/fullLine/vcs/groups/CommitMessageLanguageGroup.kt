/*
 * Declares the commit-messages language group for ML completion: its id, its display name and the
 * descriptor built from both, which the groups provider returns.
 */
package com.intellij.fullLine.vcs.groups

import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupDescriptor
import com.intellij.ml.inline.completion.impl.configuration.groups.MLCompletionLanguageGroupId

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object CommitMessageLanguageGroup {
  const val COMMIT_MESSAGE_GROUP_DISPLAY_NAME = "Commit Messages"
  val commitMessageGroupId = MLCompletionLanguageGroupId("commit-messages")
  val commitMessage = MLCompletionLanguageGroupDescriptor(commitMessageGroupId, COMMIT_MESSAGE_GROUP_DISPLAY_NAME, true)
}
