/*
 * Copies a leaf element's text, cut down to the part that lies inside the given range.
 */
package org.jetbrains.completion.full.line.language.formatters

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.language.ElementFormatter

/**
 * Keeps the text of a leaf element as it is.
 */
class PlainTextFormatter : ElementFormatter {
    override fun condition(element: PsiElement): Boolean = element.children.isEmpty()

    override fun format(element: PsiElement, range: TextRange): String {
        val elementRange = element.textRange
        // Clipping works in element-relative offsets: element 10..20 with range 15..30 gives start
        // 5 and end 10, the element's last five characters. With no overlap the result is an empty
        // string.
        val start = maxOf(elementRange.startOffset, range.startOffset) - elementRange.startOffset
        val end = minOf(elementRange.endOffset, range.endOffset) - elementRange.startOffset
        return if (start < end) element.text.substring(start, end) else ""
    }
}
