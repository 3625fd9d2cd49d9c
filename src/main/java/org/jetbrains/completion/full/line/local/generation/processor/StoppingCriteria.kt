package org.jetbrains.completion.full.line.local.generation.processor

import org.jetbrains.completion.full.line.local.generation.generation.SearchState

/**
 * Tells after a search step whether the search should end.
 */
fun interface StoppingCriteria {
    /**
     * Returning true from any criterion ends the search after this step.
     */
    fun shouldStop(state: SearchState): Boolean
}
