package com.intellij.ml.inline.completion.impl

/**
 * A proposal as the model produced it: the suggested text and its score, with details that
 * the steps after generation add.
 */
open class RawMLCompletionProposal(val suggestion: String, val score: Double) {
    /**
     * Each proposal gets its own empty details; nothing is shared between proposals.
     */
    val details: MLCompletionProposalsDetails = MLCompletionProposalsDetails()
}
