package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * One analysis of a suggestion: it runs on the file with the suggestion put in and marks ranges of
 * the suggestion.
 */
abstract class EnrichmentTool(val aspect: Aspect) {
    /**
     * What a tool looks at.
     */
    enum class Aspect {
        /** Errors in the code: the tool's ranges are [CorrectnessError]s. */
        RED_CODE_ANALYSIS,
    }

    /**
     * Marks ranges of [suggestion], which stands at [suggestionRange] of [fileWithSuggestion] and
     * at [suggestionOffset] of [originalFile].
     */
    abstract fun run(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        fileWithSuggestion: PsiFile,
        suggestionRange: TextRange,
    ): List<SpecialRange>

    /**
     * The part of [range] (an absolute range of the file with the suggestion) that falls inside the
     * suggestion, relative to the suggestion's start; null if none does.
     */
    protected fun getLocationInSuggestion(range: TextRange, suggestionOffset: Int, suggestion: String): TextRange? {
        // Clips the range to the suggestion. With suggestionOffset 10 and a 5-character suggestion
        // (10..15), range 8..12 gives 10..12, which is returned as 0..2.
        val start = maxOf(range.startOffset, suggestionOffset)
        val end = minOf(range.endOffset, suggestionOffset + suggestion.length)
        // A range that only touches an edge of the suggestion gives start == end and so null; an
        // empty range also gives null.
        return if (start < end) TextRange(start - suggestionOffset, end - suggestionOffset) else null
    }
}

/**
 * The elements of [file] whose ranges overlap [range], parents before their children.
 */
internal fun elementsInRange(file: PsiFile, range: TextRange): List<PsiElement> {
    val result = mutableListOf<PsiElement>()

    fun collect(element: PsiElement) {
        val elementRange = element.textRange
        // End offsets are exclusive: an element that ends at the range's start or starts at its
        // end is left out, and so are all its children.
        if (elementRange.startOffset >= range.endOffset || elementRange.endOffset <= range.startOffset) return
        result += element
        element.children.forEach { collect(it) }
    }

    // Starts from the file's children, so the file itself is never in the result.
    file.children.forEach { collect(it) }
    return result
}
