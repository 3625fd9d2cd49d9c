package com.intellij.ml.inline.completion.features.correctness

import com.intellij.psi.PsiFile

/**
 * Analyses a suggestion in the file it is proposed for.
 */
interface SuggestionEnricher {
    /**
     * Analyses [suggestion] as if inserted at [suggestionOffset] of [originalFile]. [suffix] is the
     * text after the caret on its line, and [matchedEnclosuresIndices] are the indices of the
     * characters of [suffix] that the suggestion already holds (closing brackets and quotes it
     * matched), which are left out of the file with the suggestion.
     */
    fun enrich(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        suffix: String,
        matchedEnclosuresIndices: Set<Int>?,
    ): SuggestionEnrichment

    companion object {
        /**
         * Finds nothing: the enricher of a language without one.
         */
        val EMPTY: SuggestionEnricher = object : SuggestionEnricher {
            // Ignores all its input, including a null matchedEnclosuresIndices, and always returns
            // no ranges.
            override fun enrich(
                originalFile: PsiFile,
                suggestionOffset: Int,
                suggestion: String,
                suffix: String,
                matchedEnclosuresIndices: Set<Int>?,
            ): SuggestionEnrichment = SuggestionEnrichment(emptyList())
        }
    }
}

/**
 * What the enrichment tools marked in a suggestion.
 */
class SuggestionEnrichment(val ranges: List<SpecialRange>) {
    /**
     * Only the CorrectnessError ranges, in their order. The list is rebuilt on each read, so
     * repeated reads filter again.
     */
    val errors: List<CorrectnessError> get() = ranges.filterIsInstance<CorrectnessError>()
}
