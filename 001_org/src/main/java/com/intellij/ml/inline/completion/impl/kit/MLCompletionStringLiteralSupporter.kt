package com.intellij.ml.inline.completion.impl.kit

import com.intellij.psi.PsiElement

/**
 * Tells whether an element is inside a string literal or a comment; the base knows neither.
 */
open class MLCompletionStringLiteralSupporter {
    open fun isStringElement(element: PsiElement): Boolean = false

    open fun isCommentElement(element: PsiElement): Boolean = false

    companion object {
        val EMPTY: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter()
    }
}
