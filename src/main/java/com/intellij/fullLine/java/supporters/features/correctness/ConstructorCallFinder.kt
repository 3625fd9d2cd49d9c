/*
 * Scans Java PSI for this(...) or super(...) constructor calls other than firstChild and adds each
 * hit to the shared result list as a recursive CheckItem. Once one is recorded, the found flag
 * makes later element visits skip descending into children.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.psi.JavaRecursiveElementWalkingVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.util.JavaPsiConstructorUtil

internal class ConstructorCallFinder(val firstChild: PsiElement, val result: MutableList<CheckItem>) : JavaRecursiveElementWalkingVisitor() {
  var found = false

  override fun visitElement(element: PsiElement) {
    if (found) return
    super.visitElement(element)
  }

  override fun visitMethodCallExpression(expression: PsiMethodCallExpression) {
    if (expression != firstChild && JavaPsiConstructorUtil.isConstructorCall(expression)) {
      result.add(CheckItem(expression, true))
      found = true
    }
    super.visitMethodCallExpression(expression)
  }
}
