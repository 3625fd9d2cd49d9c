/*
 * Resolves the language for ML inline completion: an editor whose inline completion type is
 * COMMIT_MESSAGES gets CommitMessageFakeLanguage, and any other editor gets null.
 */
package com.intellij.fullLine.vcs

import com.intellij.codeInsight.inline.completion.editor.InlineCompletionEditorType
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.lang.MLCompletionEditorLanguageResolver
import com.intellij.openapi.editor.Editor

internal class CommitMessagesEditorLanguageResolver : MLCompletionEditorLanguageResolver {
  override fun resolveCustomLanguageOrNull(editor: Editor): Language? {
    return CommitMessageFakeLanguage.takeIf { InlineCompletionEditorType.get(editor) == InlineCompletionEditorType.COMMIT_MESSAGES }
  }
}
