package org.jetbrains.completion.full.line.local.generation.generation

import org.jetbrains.completion.full.line.local.generation.search.BeamSearchNode
import org.jetbrains.completion.full.line.local.generation.search.FullLineBeamSearch
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer

/**
 * The live hypotheses of a beam search and the tree of all of them. Each hypothesis has to start
 * with the prefix; it keeps the part of the prefix that its tokens have not covered yet.
 */
class SearchState(private val tokenizer: Tokenizer, numBeams: Int, prefix: String) {
    /**
     * Each update builds new hypotheses, and the id and score lists are never changed in place.
     */
    class Hypothesis(
        val ids: List<Int>,
        val tokenLogProbs: List<Double>,
        val tokenEntropies: List<Double>,
        val remainingPrefix: String,
        val node: BeamSearchNode,
    ) {
        /**
         * The sum of the token log-probabilities, computed once; 0.0 for the empty starting
         * hypothesis.
         */
        val logProb: Double = tokenLogProbs.sum()
    }

    class Graph(prefix: String) {
        /**
         * The root sits at index 0 of nodes, as its first argument says, and uses token -1 and
         * probability 1.0 because it stands for no token.
         */
        val root = BeamSearchNode(0, 0, -1, prefix, prefix, 0, 0.0, 1.0, null)
        val nodes: MutableList<BeamSearchNode> = mutableListOf(root)
    }

    val graph = Graph(prefix)

    var hypotheses: List<Hypothesis> = listOf(Hypothesis(emptyList(), emptyList(), emptyList(), prefix, graph.root))
        private set

    /**
     * The token each hypothesis got at the last step.
     */
    var lastPredictions: IntArray = IntArray(0)
        private set

    /**
     * The index, among the hypotheses of the step before, of the hypothesis each one extends.
     */
    var sortMask: IntArray = IntArray(numBeams)
        /**
         * Holds zeros until the first update; only the values set by update are sent to the model.
         */
        private set

    private var step = 0

    fun isEmpty(): Boolean = hypotheses.isEmpty()

    /**
     * Must run once per search step, before any drop: entry i extends hypotheses[sortMask[i]] of
     * the previous step, in best-first order.
     */
    fun update(result: FullLineBeamSearch.StepResult) {
        step++
        hypotheses = result.sortMask.indices.map { i ->
            val parent = hypotheses[result.sortMask[i]]
            val tokenId = result.tokens[i]
            val text = tokenizer.decode(tokenId)
            val node = BeamSearchNode(
                graph.nodes.size, i, tokenId, text, parent.node.fullText + text, step,
                result.scores[i], kotlin.math.exp(result.tokenLogProbs[i]), parent.node,
            )
            parent.node.addChild(node)
            graph.nodes.add(node)
            Hypothesis(
                parent.ids + tokenId,
                parent.tokenLogProbs + result.tokenLogProbs[i],
                parent.tokenEntropies + result.entropies[i],
                if (parent.remainingPrefix.startsWith(text)) parent.remainingPrefix.removePrefix(text) else "",
                node,
            )
        }
        // Copies, so later changes to the step result arrays do not reach the state.
        lastPredictions = result.tokens.copyOf()
        sortMask = result.sortMask.copyOf()
    }

    /**
     * Indices refer to the current order and may repeat. The three arrays are filtered together,
     * so row i of the next distribution still matches hypothesis i.
     */
    fun dropHypotheses(indices: List<Int>) {
        val dropped = indices.toSet()
        // Dropped nodes stay in the graph, marked terminated.
        indices.forEach { hypotheses[it].node.isTerminated = true }
        val kept = hypotheses.indices.filter { it !in dropped }
        hypotheses = kept.map { hypotheses[it] }
        lastPredictions = kept.map { lastPredictions[it] }.toIntArray()
        sortMask = kept.map { sortMask[it] }.toIntArray()
    }

    /**
     * Forbids, for each hypothesis, the tokens that do not agree with the rest of its prefix.
     */
    fun maskInconsistentWithPrefix(distribution: Array<DoubleArray>) {
        hypotheses.forEachIndexed { index, hypothesis ->
            val prefix = hypothesis.remainingPrefix
            if (prefix.isEmpty()) return@forEachIndexed
            val row = distribution[index]
            for (id in row.indices) {
                val text = tokenizer.decode(id)
                // Example: with remaining "pri", "print" and "pr" stay allowed, while "x" and
                // empty tokens are forbidden. An empty token would never cover the prefix.
                if (text.isEmpty() || !(text.startsWith(prefix) || prefix.startsWith(text))) {
                    row[id] = Double.NEGATIVE_INFINITY
                }
            }
        }
    }
}
