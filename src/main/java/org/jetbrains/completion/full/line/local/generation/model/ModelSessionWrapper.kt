package org.jetbrains.completion.full.line.local.generation.model

import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig

/**
 * How much of a context the model had already computed: the number of ids found in its cache, and
 * the number of ids added to it.
 */
data class CacheInfo(val cacheHit: Int, val cacheExtension: Int)

/**
 * A model that gives the distribution of the next token. Within a session it keeps the state of
 * the hypotheses of one search.
 */
interface ModelSessionWrapper {
    /**
     * One row of raw scores over the vocabulary, for the token after the context.
     */
    class InitResult(val distribution: DoubleArray, val cacheInfo: CacheInfo)

    /**
     * initLogDistribution comes first, and each later call passes the arrays of the step just
     * taken. A session is valid only inside its block.
     */
    interface Session {
        /**
         * Runs the model over the context and gives the raw scores of the token that follows it.
         */
        suspend fun initLogDistribution(metaInfoIds: IntArray, contextIds: IntArray): InitResult

        /**
         * Extends hypothesis sortMask[i] of the previous step by token lastPredictions[i], and gives
         * the raw scores of the next token of each extended hypothesis.
         */
        suspend fun getLogDistribution(lastPredictions: IntArray, sortMask: IntArray): Array<DoubleArray>
    }

    /**
     * Runs block with a session and returns what block returns.
     */
    suspend fun <T> session(config: FullLineGenerationConfig, block: suspend Session.() -> T): T

    /**
     * Frees what runs the model; nothing to free by default.
     */
    fun shutdown() = Unit
}
