package com.intellij.ml.inline.completion.impl.postprocessing.analyzer

import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnrichment

/**
 * Whether a proposal's correctness is known.
 */
sealed interface CorrectnessAnalysisState {
    fun errors(): List<CorrectnessError>

    /**
     * The enricher ran on the proposal.
     */
    class Analyzed(val enrichment: SuggestionEnrichment) : CorrectnessAnalysisState {
        // The errors the enricher found; an empty list means it found none.
        override fun errors(): List<CorrectnessError> = enrichment.errors
    }

    /**
     * The proposal was not analysed: no errors are known.
     */
    data object Unknown : CorrectnessAnalysisState {
        /**
         * No errors, so any filter on errors lets an unanalysed proposal through.
         */
        override fun errors(): List<CorrectnessError> = emptyList()

        fun hasCriticalErrors(errors: List<CorrectnessError>): Boolean = errors.any { it.severity == Severity.CRITICAL }
    }
}
