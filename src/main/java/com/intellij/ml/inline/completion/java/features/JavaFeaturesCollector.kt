/*
 * Adapts the shared inline-completion feature collector to Java by naming the PSI types for
 * classes, methods, code blocks and imports. Only class and method checks and block nesting level
 * are computed here. The other hooks return null or an empty list.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.codeInsight.inline.completion.features.InlineCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.postprocessing.features.InlineCompletionFeaturesCollectorBase
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiCodeBlock
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiImportStatement
import com.intellij.psi.PsiMethod

/**
 * No exact or general operation hierarchy levels are configured for Java.
 */
class JavaFeaturesCollector : InlineCompletionFeaturesCollectorBase(
  nextStmtTypes = listOf(PsiImportStatement::class.java),
  exactOperationHierarchyLevels = emptyMap(),
  allOperationHierarchyLevels = emptySet(),
  scopeAnalyzer = JavaScopeAnalyzer()
) {

  override fun getClassElement(): Class<out PsiElement> = PsiClass::class.java

  override fun getFuncElement(): Class<out PsiElement> = PsiMethod::class.java

  /**
   * No Java keyword is mapped to an id, so any text yields null.
   */
  override fun getKeywordId(text: String): Int? {
    return null
  }

  override fun getBlockStatementLevel(element: PsiElement): Int {
    // Delegates to the base helper with PsiCodeBlock as the block type.
    return getBlockStatementLevel(element, blockStatementElements = PsiCodeBlock::class.java)
  }

  override fun isInAbstractMethodBody(element: PsiElement): Boolean? {
    return null
  }

  override fun isClass(element: PsiElement): Boolean {
    return element is PsiClass
  }

  override fun isFunc(element: PsiElement): Boolean {
    return element is PsiMethod
  }

  override fun doGetReceiverClassElement(element: PsiElement): PsiElement? {
    return null
  }

  override fun getImportTarget(element: PsiElement): PsiElement? {
    return null
  }

  override fun PsiElement.getImportSource(): String? {
    return null
  }

  /**
   * Pairs no elements with resolved targets, so the result is always empty.
   */
  override fun List<PsiElement>.withResolvedReference(): List<Pair<PsiElement, PsiElement>> {
    return emptyList()
  }

  override fun getNumOfPrevQualifiers(element: PsiElement): Int? {
    return null
  }

  override fun getBracketFeatures(element: PsiElement): InlineCompletionFeaturesCollector.BracketFeatures? {
    return null
  }

  override fun getArgumentFeatures(element: PsiElement): InlineCompletionFeaturesCollector.ArgumentFeatures? {
    return null
  }

  override fun isInConditionalStatement(element: PsiElement): Boolean? {
    return null
  }

  override fun isInForStatement(element: PsiElement): Boolean? {
    return null
  }
}
