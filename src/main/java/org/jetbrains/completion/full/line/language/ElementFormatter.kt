package org.jetbrains.completion.full.line.language

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/**
 * Formats the PSI elements it accepts; the part of an element outside the range is left out.
 */
interface ElementFormatter {
    /**
     * DefaultCodeFormatter calls format only on elements for which this returns true.
     */
    fun condition(element: PsiElement): Boolean

    fun format(element: PsiElement, range: TextRange): String
}
