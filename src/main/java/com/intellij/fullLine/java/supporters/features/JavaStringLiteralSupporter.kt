/*
 * Tells the full-line completion framework how Java strings look. It treats string, character and
 * string-template tokens as strings, except literal expressions that are text blocks. getQuote
 * maps each token to its quote character. Triple double quotes are reported as the only
 * multi-character quote. String walking and template creation are both switched off, and comment
 * detection walks up the parent chain.
 */
package com.intellij.fullLine.java.supporters.features

import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.suggested.startOffset
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.Quote

/**
 * STRING_TEMPLATE_MID counts as a string element here, but getQuote gives it no quote.
 */
val STRING_TOKENS: Set<IElementType> = setOf(
    JavaTokenType.STRING_LITERAL,
    JavaTokenType.CHARACTER_LITERAL,
    JavaTokenType.STRING_TEMPLATE_BEGIN,
    JavaTokenType.STRING_TEMPLATE_MID,
    JavaTokenType.STRING_TEMPLATE_END
)

class JavaStringLiteralSupporter : FullLineStringLiteralSupporter() {
    override fun isStringElement(element: PsiElement): Boolean {
        return element.node.elementType in STRING_TOKENS
                && (element !is PsiLiteralExpression || !element.isTextBlock)
    }

    // Always false, so the framework gets no string walking for Java.
    override fun isStringWalkingEnabled(element: PsiElement): Boolean {
        return false
    }

    // Gives null for STRING_TEMPLATE_MID and any other type, and also when offset equals the
    // token's start offset. For example, with a literal starting at 120, offset 120 gives null and
    // offset 125 gives a double-quote Quote.
    override fun getQuote(element: PsiElement, offset: Int): Quote? {
        val elementType = element.node.elementType
        return when (elementType) {
            JavaTokenType.STRING_LITERAL -> "\""
            JavaTokenType.CHARACTER_LITERAL -> "'"
            JavaTokenType.STRING_TEMPLATE_BEGIN,
            JavaTokenType.STRING_TEMPLATE_END -> "\""

            else -> null
        }?.let(::Quote)?.takeIf { element.startOffset != offset }
    }

    override fun getMulticharQuotes(): Set<String> {
        return setOf("\"\"\"")
    }

    // Passing false as the strict flag lets the element itself match, so a comment token counts as
    // well as anything nested inside a comment.
    override fun isComment(element: PsiElement): Boolean {
        return PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null
    }

    // Always null, so no template is built for any element or range.
    override fun createStringTemplate(element: PsiElement, range: TextRange): Template? {
        return null
    }
}
