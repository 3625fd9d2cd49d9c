/*
 * Returns false, which halts a PSI element walk, at the first token whose type is in STRING_TOKENS
 * and whose range intersects the changed range. Every other element lets the walk continue.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.fullLine.java.supporters.features.STRING_TOKENS
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.search.PsiElementProcessor

internal class StringTokenInRangeProcessor(val currentChangedRange: TextRange) : PsiElementProcessor<PsiElement> {
  override fun execute(element: PsiElement): Boolean {
    return element.node.elementType !in STRING_TOKENS ||
      !element.textRange.intersects(currentChangedRange)
  }
}
