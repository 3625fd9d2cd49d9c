/*
 * Collects finished hypotheses from a SearchState after a search step. Each hypothesis that ends
 * in a stash token and has used up its whole prefix is copied into hypotheses. Nothing is removed
 * from the state, and the list only grows across calls.
 */
package org.jetbrains.completion.full.line.local.generation.generation

import kotlin.math.exp
import kotlin.math.pow

/**
 * Keeps the hypotheses that end with a stash token, such as a line break. Their score is the
 * probability normalized by length: the log-probability is divided by
 * ((lenNormBase + length) / (lenNormBase + 1)) ^ lenNormPow.
 */
class HypothesesStasher(
    private val stashIds: Set<Int>,
    private val lenNormBase: Double,
    private val lenNormPow: Double,
) {
    class StashedHypothesis(
        val ids: List<Int>,
        val probabilities: Double,
        val normalizedProbabilities: Double,
        val score: Double,
        val hypothesesTokenScores: List<Double>,
        val hypothesesNormalizedTokenScores: List<Double>,
        val tokenEntropies: List<Double>,
    )

    val hypotheses: MutableList<StashedHypothesis> = mutableListOf()

    fun stash(state: SearchState) {
        for (hypothesis in state.hypotheses) {
            // A hypothesis with no tokens gives a null last id and is skipped. So is one whose
            // tokens have not yet covered the full prefix.
            if (hypothesis.ids.lastOrNull() !in stashIds || hypothesis.remainingPrefix.isNotEmpty()) continue
            // With lenNormBase 5, lenNormPow 1 and three tokens, the divisor is 8/6, so a
            // log-probability of -2.0 becomes -1.5.
            val normalized = hypothesis.logProb / ((lenNormBase + hypothesis.ids.size) / (lenNormBase + 1)).pow(lenNormPow)
            hypotheses.add(
                StashedHypothesis(
                    ids = hypothesis.ids,
                    probabilities = hypothesis.logProb,
                    normalizedProbabilities = normalized,
                    score = exp(normalized),
                    hypothesesTokenScores = hypothesis.tokenLogProbs,
                    hypothesesNormalizedTokenScores = hypothesis.tokenLogProbs.map { exp(it) },
                    tokenEntropies = hypothesis.tokenEntropies,
                )
            )
        }
    }
}
