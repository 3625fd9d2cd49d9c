/*
 * Decides which Java PSI elements the ML completion string-literal support treats as string-like,
 * and what opening delimiter each has. Elements count as strings when their token type is in
 * JAVA_STRING_TOKENS, when they are C-style comments, or when they lie in a doc comment. getQuote
 * maps the same cases to delimiters, checking doc comments first. String walking is off and no
 * template is built.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.codeInsight.template.Template
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.Quote
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiElement
import com.intellij.psi.javadoc.PsiDocComment
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset

class JavaStringLiteralSupporter : MLCompletionStringLiteralSupporter() {
  override fun isStringElement(element: PsiElement): Boolean {
    return element.node.elementType in JAVA_STRING_TOKENS
           || isBlockComment(element)
           || PsiTreeUtil.getParentOfType(element, PsiDocComment::class.java, false) != null
  }

  override fun isStringWalkingEnabled(element: PsiElement): Boolean {
    return false
  }

  override fun getQuote(element: PsiElement, offset: Int): Quote? {
    val parent = PsiTreeUtil.getParentOfType(element, PsiDocComment::class.java, false)
    // No quote is reported when the offset is at the very start of the element
    if (parent != null && element.text.startsWith("/**")) {
      return Quote("/**").takeIf { element.startOffset != offset }
    }
    return when (element.node.elementType) {
      JavaTokenType.STRING_LITERAL -> "\""
      JavaTokenType.CHARACTER_LITERAL -> "'"
      // STRING_TEMPLATE_MID is a string token but gets no quote, so getQuote returns null for it.
      JavaTokenType.STRING_TEMPLATE_BEGIN,
      JavaTokenType.STRING_TEMPLATE_END -> "\""
      JavaTokenType.TEXT_BLOCK_LITERAL -> "\"\"\""
      JavaTokenType.C_STYLE_COMMENT -> if (element.text.startsWith("/*")) "/*" else null
      else -> null
    }?.let { Quote(it) }?.takeIf { element.startOffset != offset}
  }

  override fun createStringTemplate(element: PsiElement, range: TextRange): Template? {
    return null
  }

  private fun isBlockComment(element: PsiElement) = element.node.elementType == JavaTokenType.C_STYLE_COMMENT

}

/**
 * Built on first access and checked by isStringElement.
 */
val JAVA_STRING_TOKENS: Set<IElementType> by lazy {
  setOf(
    JavaTokenType.STRING_LITERAL,
    JavaTokenType.CHARACTER_LITERAL,
    JavaTokenType.STRING_TEMPLATE_BEGIN,
    JavaTokenType.STRING_TEMPLATE_MID,
    JavaTokenType.STRING_TEMPLATE_END,
    JavaTokenType.TEXT_BLOCK_LITERAL,
  )
}
