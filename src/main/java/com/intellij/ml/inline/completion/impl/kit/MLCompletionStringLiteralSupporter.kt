package com.intellij.ml.inline.completion.impl.kit

import com.intellij.psi.PsiElement

/**
 * Tells whether an element is inside a comment; the base knows none.
 */
open class MLCompletionStringLiteralSupporter {
    open fun isCommentElement(element: PsiElement): Boolean = false

    companion object {
        /**
         * A plain instance: it reports no element as a comment.
         */
        val EMPTY: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter()
    }
}
