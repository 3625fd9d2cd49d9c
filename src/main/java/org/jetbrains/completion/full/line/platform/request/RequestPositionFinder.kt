/*
 * Finds the PSI element at an inline completion request's start offset, packaged as a no-argument
 * function.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

internal class RequestPositionFinder(
  private val file: PsiFile,
  private val request: InlineCompletionRequest
) : () -> PsiElement {
  /**
   * The lookup runs on every call, so it reflects the file's PSI at that moment.
   */
  override fun invoke(): PsiElement = PsiUtilCore.getElementAtOffset(file, request.startOffset)
}
