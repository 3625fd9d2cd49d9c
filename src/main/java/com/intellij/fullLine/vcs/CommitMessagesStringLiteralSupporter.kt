/*
 * Makes ML completion's string literal handling treat no PSI element as a comment in commit
 * messages.
 */
package com.intellij.fullLine.vcs

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.psi.PsiElement

class CommitMessagesStringLiteralSupporter : MLCompletionStringLiteralSupporter() {
  override fun isCommentElement(element: PsiElement) = false
}
