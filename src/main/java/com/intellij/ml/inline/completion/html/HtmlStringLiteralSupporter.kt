/*
 * Treats an HTML element as a comment when the base check says so, or when the element or any
 * ancestor is a PsiComment.
 */
package com.intellij.ml.inline.completion.html

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

internal class HtmlStringLiteralSupporter : MLCompletionStringLiteralSupporter() {
  override fun isCommentElement(element: PsiElement): Boolean {
    return super.isCommentElement(element) || PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null
  }
}
