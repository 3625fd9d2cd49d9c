package org.jetbrains.completion.full.line.language.formatters

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.ElementFormatter

/**
 * Walks the elements in the range: the first element formatter that accepts an element formats
 * it, and an element that none accepts is formatted through its children. The text formatter then
 * rewrites the result.
 */
abstract class DefaultCodeFormatter : CodeFormatter {
    /**
     * Order matters here, because the first formatter that accepts an element wins.
     */
    open val elementFormatters: List<ElementFormatter> = listOf(PlainTextFormatter())

    open val textFormatter: TextFormatter = TextFormatter { it }

    private val endOfLineMarkers = listOf("\n")

    override fun format(element: PsiElement, range: TextRange): String {
        val result = StringBuilder()
        formatElement(element, range, result)
        return textFormatter.format(result.toString())
    }

    private fun formatElement(element: PsiElement, range: TextRange, result: StringBuilder) {
        val elementRange = element.textRange
        // Elements that only touch the range are skipped. For example, an element spanning 5 to 10
        // adds nothing when the range starts at 10.
        if (elementRange.endOffset <= range.startOffset || elementRange.startOffset >= range.endOffset) return
        val formatter = elementFormatters.firstOrNull { it.condition(element) }
        if (formatter != null) {
            result.append(formatter.format(element, range))
        } else {
            // A leaf that no formatter accepts has no children, so it adds nothing to the result.
            element.children.forEach { formatElement(it, range, result) }
        }
    }

    override fun getEndOfLineMarkers(): List<String> = endOfLineMarkers
}
