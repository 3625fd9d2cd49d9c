@file:JvmName("JavaCorrectnessCheckerKt")

package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiStatement
import com.intellij.psi.PsiVariable
import com.intellij.psi.util.PsiTreeUtil

internal fun findTargetElement(psiFile: PsiFile, currentChangedRange: TextRange): PsiElement? {
  val firstToken = psiFile.findElementAt(currentChangedRange.startOffset) ?: return null
  // An end offset of 0 would make the last-token lookup fall before the start of the file, so
  // there is no target.
  if (currentChangedRange.endOffset - 1 < 0) return null
  val lastToken = psiFile.findElementAt(currentChangedRange.endOffset - 1) ?: return null
  // With a single token, its parent is used so the result is never a bare leaf.
  val commonParent = if (firstToken != lastToken) {
    PsiTreeUtil.findCommonParent(firstToken, lastToken) ?: return null
  }
  else {
    firstToken.parent ?: return null
  }

  // Climbs to the nearest variable, statement, code block or member, counting the start element
  // itself; if none exists, the common parent is kept.
  val targetElement = PsiTreeUtil.getParentOfType(commonParent,
                                                  false,
                                                  PsiVariable::class.java,
                                                  PsiStatement::class.java,
                                                  PsiCodeBlock::class.java,
                                                  PsiMember::class.java) ?: commonParent
  return targetElement
}
