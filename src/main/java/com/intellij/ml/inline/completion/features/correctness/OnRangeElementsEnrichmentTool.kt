package com.intellij.ml.inline.completion.features.correctness

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * A tool that looks at each element of the file with the suggestion that overlaps the suggestion.
 */
abstract class OnRangeElementsEnrichmentTool(aspect: Aspect) : EnrichmentTool(aspect) {
    /**
     * Errors for one element that overlaps the suggestion; it is called for parents before their
     * children.
     */
    abstract fun runForElement(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        element: PsiElement,
    ): List<CorrectnessError>

    override fun run(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        fileWithSuggestion: PsiFile,
        suggestionRange: TextRange,
    ): List<SpecialRange> {
        // Results are joined in element order and nothing is merged, so errors from nested
        // elements all stay.
        return elementsInRange(fileWithSuggestion, suggestionRange).flatMap {
            runForElement(originalFile, suggestionOffset, suggestion, it)
        }
    }
}
