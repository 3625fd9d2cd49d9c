package com.intellij.ml.inline.completion.impl

import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState

/**
 * A proposal after post-processing: the suggestion, the closing text shown after it, and what is
 * known of its correctness.
 */
class AnalyzedMLCompletionProposal(
    val raw: RawMLCompletionProposal,
    val suffix: String,
    val correctnessState: CorrectnessAnalysisState,
) {
    /**
     * These read through to raw, so details set through either object land in the same instance.
     */
    val suggestion: String get() = raw.suggestion

    val score: Double get() = raw.score

    val details: MLCompletionProposalsDetails get() = raw.details
}
