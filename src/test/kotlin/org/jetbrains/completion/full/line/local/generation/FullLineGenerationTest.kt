/*
 * Checks FullLineGeneration's beam search against a fake model whose next-token log-probabilities
 * depend only on the previous token, so every score can be worked by hand. The fake session
 * returns the start row from initLogDistribution and then one row per beam from
 * getLogDistribution, and it counts those later calls in steps. generate runs two beams with "\n"
 * as the terminate pattern and returns the suggestion texts in their final order.
 */
package org.jetbrains.completion.full.line.local.generation

import kotlin.math.ln
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGeneration
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.search.BeamSearchInfo
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.tokenizer.FullLineTokenizer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FullLineGenerationTest {
    /**
     * Ids follow list order: 0 "<s>", 1 "<unk>", 2 "a", 3 "b", 4 "\n".
     */
    private val tokenizer = FullLineTokenizer(listOf("<s>", "<unk>", "a", "b", "\n"))

    /**
     * The next token depends on the last one: at the start "\n" or "a", after "a" mostly "b",
     * after "b" only "\n".
     */
    private val nextTokens = mapOf(
        null to mapOf(4 to 0.45, 2 to 0.45, 3 to 0.1),
        2 to mapOf(3 to 0.8, 4 to 0.2),
        3 to mapOf(4 to 1.0),
        4 to mapOf(2 to 1.0),
    )

    /**
     * JUnit makes a new instance for each test method, so each test starts from zero; the start
     * row from initLogDistribution is not counted.
     */
    private var steps = 0

    private val session = object : ModelSessionWrapper {
        override suspend fun <T> session(config: FullLineGenerationConfig, block: suspend ModelSessionWrapper.Session.() -> T): T =
            object : ModelSessionWrapper.Session {
                override suspend fun initLogDistribution(metaInfoIds: IntArray, contextIds: IntArray) =
                    ModelSessionWrapper.InitResult(row(null), CacheInfo(0, contextIds.size))

                // Returns one row for each entry of lastPredictions, that is for each live beam,
                // chosen by that beam's last token.
                override suspend fun getLogDistribution(lastPredictions: IntArray, sortMask: IntArray): Array<DoubleArray> {
                    steps++
                    return Array(lastPredictions.size) { row(lastPredictions[it]) }
                }
            }.block()
    }

    /**
     * Listed probabilities become natural logs and every other id gets negative infinity, so "<s>"
     * and "<unk>" are never picked. For example, row(null) gives ln 0.45 ≈ -0.80 to "a" and "\n"
     * and ln 0.1 ≈ -2.30 to "b". getValue throws for a last token with no entry.
     */
    private fun row(last: Int?) = DoubleArray(5) { id -> nextTokens.getValue(last)[id]?.let { ln(it) } ?: Double.NEGATIVE_INFINITY }

    private val silent = object : SearchDiagnosticCallback {
        override fun searchStarted(prefix: String) = Unit
        override fun message(text: String) = Unit
        override fun searchFinished(result: BeamSearchInfo) = Unit
    }

    private fun generate(maxLen: Int, lenNormPow: Double, stashRegex: Regex = Regex("\n")): List<String> = runBlocking {
        val config = FullLineGenerationConfig(
            maxLen = maxLen, numBeams = 2, lenNormBase = 0.0, lenNormPow = lenNormPow, filename = "a.txt",
            stashRegex = stashRegex, terminateRegex = Regex("\n"), useDynamicIterations = false,
        )
        // The meta info is just "<s>" and the context is "<s> a"; the fake ignores the context,
        // and the prefix is empty.
        FullLineGeneration(session, tokenizer, emptyList(), emptyList(), silent)
            .generate(intArrayOf(0), intArrayOf(0, 2), "", config, GenerationProgress())
            .suggestions.map { it.text }
    }

    @Test
    fun `stops when all hypotheses terminate and stashes by the stash regex`() {
        // The start keeps "\n" and "a" at -0.80 each. One step turns "a" into "ab" (ln 0.36 ≈
        // -1.02) and "a\n" (ln 0.09 ≈ -2.41), and "ab" stays in the output because it matches
        // "[b\n]". A second step ends "ab" with "\n" at ln 1 = 0, and the test expects no further
        // step.
        assertEquals(listOf("\n", "ab", "ab\n", "a\n"), generate(maxLen = 10, lenNormPow = 0.0, stashRegex = Regex("[b\n]")))
        assertEquals(2, steps)
    }

    @Test
    fun `length normalization puts the longer line first`() {
        assertEquals(listOf("\n", "ab\n", "a\n"), generate(maxLen = 10, lenNormPow = 0.0))
        // The expected order matches dividing each log-probability by its token count: "ab\n"
        // gives -1.02/3 ≈ -0.34, "\n" gives -0.80 and "a\n" gives -2.41/2 ≈ -1.20. With power 0
        // the raw sums put "\n" first.
        assertEquals(listOf("ab\n", "\n", "a\n"), generate(maxLen = 10, lenNormPow = 1.0))
    }

    @Test
    fun `runs at most maxLen steps`() {
        // After one step "ab" has not terminated and matches no stash pattern, so only the two
        // lines already ended by "\n" remain.
        assertEquals(listOf("\n", "a\n"), generate(maxLen = 2, lenNormPow = 0.0))
        assertEquals(1, steps)
    }
}
