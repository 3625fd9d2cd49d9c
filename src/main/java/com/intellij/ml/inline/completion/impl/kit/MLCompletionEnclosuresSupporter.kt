package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.impl.MLCompletionProposalSuffix
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext

/**
 * Finds what a proposal leaves open: brackets, quotes, or a language's own enclosures.
 */
interface MLCompletionEnclosuresSupporter {
    /**
     * The closing components that the proposal's suggestion, continuing the context's prefix,
     * opens and does not close, innermost first. What was open before the suggestion is not
     * closed.
     */
    fun getMissingClosingComponents(
        proposalsContext: MLCompletionProposalsContext,
        proposal: RawMLCompletionProposal,
    ): List<MLCompletionProposalSuffix.ClosingComponent.Contained>

    companion object {
        /**
         * Finds nothing open: the supporter of a language without enclosures.
         */
        val EMPTY: MLCompletionEnclosuresSupporter = object : MLCompletionEnclosuresSupporter {
            // For languages without enclosures: it never reads the context or the proposal, so no
            // closing text comes from it and calling it for every proposal costs nothing.
            override fun getMissingClosingComponents(
                proposalsContext: MLCompletionProposalsContext,
                proposal: RawMLCompletionProposal,
            ): List<MLCompletionProposalSuffix.ClosingComponent.Contained> = emptyList()
        }
    }
}
