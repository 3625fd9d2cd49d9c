/*
 * Walks a Java PSI subtree looking for a call that JavaPsiConstructorUtil treats as a constructor
 * call, other than firstChild. A match is appended to the shared result list as a recursive
 * CheckItem and sets found.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.psi.JavaRecursiveElementWalkingVisitor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.util.JavaPsiConstructorUtil

class ConstructorCallFinder(private val firstChild: PsiElement,
                            private val result: MutableList<CheckItem>) : JavaRecursiveElementWalkingVisitor() {
  var found = false

  override fun visitElement(element: PsiElement) {
    // Once found is set, returning before super stops the walk from descending any further.
    if (found) return

    super.visitElement(element)
  }

  override fun visitMethodCallExpression(expression: PsiMethodCallExpression) {
    if (expression != firstChild && JavaPsiConstructorUtil.isConstructorCall(expression)) {
      result.add(CheckItem(expression, recursive = true))
      found = true
    }
    super.visitMethodCallExpression(expression)
  }
}
