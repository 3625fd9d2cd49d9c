/*
 * Tells the shared string-literal logic which Java PSI elements are strings, which quote encloses
 * a position, and whether an element sits in a comment. String walking and template creation are
 * turned off for Java.
 */
package com.intellij.fullLine.java.supporters.features

import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaTokenType.*
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.suggested.startOffset
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.Quote

class JavaStringLiteralSupporter : FullLineStringLiteralSupporter() {
  override fun isStringElement(element: PsiElement): Boolean {
    val elementType = element.node.elementType
    val isLiteralElement = elementType in stringTokens
    // Text blocks match a string token type but are still rejected, and only when the element is a
    // PsiLiteralExpression.
    return isLiteralElement && (element !is PsiLiteralExpression || !element.isTextBlock)
  }

  override fun isStringWalkingEnabled(element: PsiElement): Boolean = false

  override fun getQuote(element: PsiElement, offset: Int): Quote? {
    val elementType = element.node.elementType
    val quote = when {
      elementType === STRING_LITERAL -> Quote("\"")
      elementType === CHARACTER_LITERAL -> Quote("'")
      elementType === STRING_TEMPLATE_BEGIN || elementType === STRING_TEMPLATE_END -> Quote("\"")
      else -> null
    }
    // An offset at the element's first character lies before the opening quote, so it gets null.
    // For "ab" starting at offset 10, offset 10 returns null and offset 11 returns a double quote.
    return quote.takeIf { element.startOffset != offset }
  }

  override fun getMulticharQuotes(): Set<String> = setOf("\"\"\"")

  /**
   * The false argument makes the element itself count when it is a comment.
   */
  override fun isComment(element: PsiElement): Boolean = PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null

  override fun createStringTemplate(element: PsiElement, range: TextRange): Template? = null
}
