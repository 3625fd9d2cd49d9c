package org.jetbrains.completion.full.line.language.formatters

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.language.ElementFormatter

/**
 * Leaves out every element of the given types, with all it contains.
 */
class SkippedElementsFormatter(vararg val types: Class<out PsiElement>) : ElementFormatter {
    override fun condition(element: PsiElement): Boolean = types.any { it.isInstance(element) }

    override fun format(element: PsiElement, range: TextRange): String = ""
}
