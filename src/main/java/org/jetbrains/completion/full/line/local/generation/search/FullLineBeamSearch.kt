/*
 * Scans every (hypothesis, token) pair into a bounded min-heap, so at most numBeams candidates are
 * held; scores are cumulative log-probabilities. The result's arrays are parallel and sorted by
 * descending score. sortMask[i] is the row of the hypothesis that tokens[i] extends, in the form
 * getLogDistribution takes next.
 */
package org.jetbrains.completion.full.line.local.generation.search

import java.util.PriorityQueue
import kotlin.math.exp
import org.jetbrains.completion.full.line.local.generation.LapTimerImpl
import org.jetbrains.completion.full.line.local.generation.generation.SearchState

/**
 * One step of beam search: of all ways to extend a live hypothesis by one token, the numBeams with
 * the highest log-probability are kept.
 */
class FullLineBeamSearch(private val numBeams: Int, private val vocabSize: Int) {
    class StepResult(
        val sortMask: IntArray,
        val tokens: IntArray,
        val scores: DoubleArray,
        val tokenLogProbs: DoubleArray,
        val entropies: DoubleArray,
    )

    private class Candidate(val hypothesis: Int, val token: Int, val score: Double)

    fun step(logProbs: Array<DoubleArray>, state: SearchState, timer: LapTimerImpl): StepResult {
        /**
         * Ascending order, so poll drops the weakest candidate once the heap is over size.
         */
        val best = PriorityQueue<Candidate>(compareBy { it.score })
        state.hypotheses.forEachIndexed { index, hypothesis ->
            val row = logProbs[index]
            for (token in 0 until vocabSize) {
                // Masked tokens never become candidates, so fewer than numBeams may return.
                if (row[token] == Double.NEGATIVE_INFINITY) continue
                // For example, a hypothesis at -1.2 plus a token at -0.5 scores -1.7.
                best.add(Candidate(index, token, hypothesis.logProb + row[token]))
                if (best.size > numBeams) best.poll()
            }
        }
        timer.lap("select candidates")
        /**
         * The entropy of each row is -Σ p·ln p with p = exp(logProb); masked entries count as 0.
         */
        val entropies = logProbs.map { row -> -row.sumOf { if (it == Double.NEGATIVE_INFINITY) 0.0 else exp(it) * it } }
        val chosen = best.sortedByDescending { it.score }
        return StepResult(
            sortMask = chosen.map { it.hypothesis }.toIntArray(),
            tokens = chosen.map { it.token }.toIntArray(),
            scores = chosen.map { it.score }.toDoubleArray(),
            tokenLogProbs = chosen.map { logProbs[it.hypothesis][it.token] }.toDoubleArray(),
            entropies = chosen.map { entropies[it.hypothesis] }.toDoubleArray(),
        )
    }
}
