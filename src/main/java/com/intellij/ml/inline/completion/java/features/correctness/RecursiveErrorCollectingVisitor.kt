/*
 * Walks a PSI subtree children first, since super.visitElement recurses before the checks run.
 * Each element is passed to the JavaErrorCollector while problemHolder still reports canBeFixed.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.java.codeserver.highlighting.JavaErrorCollector
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiRecursiveElementVisitor

class RecursiveErrorCollectingVisitor(
  private val item: CheckItem,
  private val currentChangedRange: TextRange,
  private val problemHolder: CorrectnessErrorHighlightHolder,
  private val javaErrorCollector: JavaErrorCollector,
) : PsiRecursiveElementVisitor() {
  override fun visitElement(element: PsiElement) {
    super.visitElement(element)

    // Elements that start past the changed range are skipped, except the item's own element; for
    // example, a range ending at 40 skips an element starting at 41.
    if (element != item.element && element.textRange.startOffset > currentChangedRange.endOffset) {
      return
    }
    if (!problemHolder.canBeFixed()) {
      return
    }
    javaErrorCollector.processElement(element)
  }
}
