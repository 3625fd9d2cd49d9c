/*
 * Walks the PSI under an item children-first and runs the highlight visitor on each element after
 * pointing the problem holder at it with the item's recursive flag.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiRecursiveElementVisitor

internal class RecursiveHighlightingVisitor(
  val item: CheckItem,
  val currentChangedRange: TextRange,
  val problemHolder: CorrectnessErrorHighlightHolder,
  val highlightingVisitor: CorrectnessHighlightVisitor,
) : PsiRecursiveElementVisitor() {
  override fun visitElement(element: PsiElement) {
    super.visitElement(element)
    // Children are already handled, so this skip drops only this element, unless it is the item's
    // own element.
    if (element != item.element && element.textRange.startOffset > currentChangedRange.endOffset) return
    problemHolder.updateCurrent(CheckItem(element, item.recursive))
    highlightingVisitor.visit(element)
  }
}
