package com.intellij.ml.inline.completion.impl.kit

import com.intellij.psi.PsiElement

/**
 * Tells where completion is not asked for.
 */
interface MLCompletionSkipLocationSupporter {
    /**
     * Why completion is skipped at [position], the element at the caret; null if it is not.
     */
    fun getReasonOrNull(position: PsiElement): SkipMessage?

    class SkipMessage(val explanation: String)

    /**
     * Skips positions in comments, as [stringLiteralSupporter] tells them.
     */
    open class Base(private val stringLiteralSupporter: MLCompletionStringLiteralSupporter) : MLCompletionSkipLocationSupporter {
        // Only comments are skipped here; with MLCompletionStringLiteralSupporter.EMPTY nothing
        // is.
        override fun getReasonOrNull(position: PsiElement): SkipMessage? =
            if (stringLiteralSupporter.isCommentElement(position)) SkipMessage("inside a comment") else null
    }

    companion object {
        /**
         * Skips nowhere.
         */
        val EMPTY: MLCompletionSkipLocationSupporter = object : MLCompletionSkipLocationSupporter {
            // Never returns a reason, so completion is asked everywhere.
            override fun getReasonOrNull(position: PsiElement): SkipMessage? = null
        }
    }
}
