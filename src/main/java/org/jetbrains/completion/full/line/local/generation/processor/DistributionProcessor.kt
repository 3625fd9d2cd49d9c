package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.SearchState

/**
 * Changes the log-probabilities of the next tokens, one row per hypothesis, before a search step.
 */
fun interface DistributionProcessor {
    /**
     * Changes rows in place; row i belongs to state.hypotheses[i], and negative infinity forbids a
     * token.
     */
    fun process(distribution: Array<DoubleArray>, state: SearchState)
}
