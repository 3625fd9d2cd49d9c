// Stand-in for the native inference server's model: next-token scores from counts in a token corpus.
package nativeserver

import kotlin.math.ln
import kotlin.math.min

/**
 * Scores the next token of a hypothesis by how often each token follows, in [corpus] and in the
 * request's meta info (the similar-file chunks), the longest suffix of the hypothesis (up to
 * [maxOrder] ids) that occurs there. Add-[SMOOTHING] smoothing leaves every token of the
 * vocabulary a finite score.
 */
class CorpusModel(private val corpus: IntArray, val vocabSize: Int, private val maxOrder: Int = 12) {
    fun logits(hypothesis: IntArray, metaInfo: IntArray): FloatArray {
        for (order in min(maxOrder, hypothesis.size) downTo 0) {
            val counts = IntArray(vocabSize)
            var total = 0
            for (ids in listOf(corpus, metaInfo)) {
                for (next in order until ids.size) {
                    if ((1..order).all { ids[next - it] == hypothesis[hypothesis.size - it] }) {
                        counts[ids[next]]++
                        total++
                    }
                }
            }
            if (total > 0) {
                return FloatArray(vocabSize) { ln((counts[it] + SMOOTHING) / (total + SMOOTHING * vocabSize)).toFloat() }
            }
        }
        return FloatArray(vocabSize) { -ln(vocabSize.toDouble()).toFloat() }
    }

    private companion object {
        // Small enough that a continuation seen once, as in a similar file's chunk, keeps most of
        // the probability over a line of tokens and is not cut by the search's stopping criterion.
        const val SMOOTHING = 0.001
    }
}
