/*
 * Defines enclosures for ML completion in commit messages, where parentheses and square brackets
 * form pairs and a backtick counts as a quote.
 */
package com.intellij.fullLine.vcs

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionBraceMatcher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.openapi.fileTypes.FileType

class CommitMessagesEnclosuresSupporter : MLCompletionEnclosuresSupporterBase() {
  override val definition: MLCompletionEnclosuresDefinition = MLCompletionEnclosuresDefinition(
      bracesMapping = mapOf(
        '(' to ')',
        '[' to ']',
      ),
      quotes = setOf(
        '`',
      )
    )

  /**
   * Ignores both arguments and returns a pairs-based matcher built from an empty list, so this
   * matcher is given no brace pairs.
   */
  override fun getBraceMatcher(fileType: FileType, language: Language): MLCompletionBraceMatcher {
    return MLCompletionBraceMatcher.PairsBased(listOf())
  }
}
