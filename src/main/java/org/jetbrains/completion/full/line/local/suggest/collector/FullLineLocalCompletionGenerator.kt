package org.jetbrains.completion.full.line.local.suggest.collector

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionLogger
import com.intellij.psi.PsiFile
import kotlin.math.exp
import org.jetbrains.completion.full.line.FullLineCompletionGenerator
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.local.CompletionResult
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGeneration
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.processor.DistributionProcessor
import org.jetbrains.completion.full.line.local.generation.processor.StoppingCriteria
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie

/**
 * Completes the line at an offset with a local model: builds the model input from the file, runs
 * the beam search, and turns the stashed hypotheses into completions.
 */
class FullLineLocalCompletionGenerator(
    private val modelSessionWrapper: ModelSessionWrapper,
    private val tokenizer: Tokenizer,
    private val diagnostic: SearchDiagnosticCallback,
) : FullLineCompletionGenerator {
    /**
     * The trie is built once over the whole vocabulary and shared by every input this generator
     * builds.
     */
    private val inputBuilder = CompletionInputBuilder(TokenizerTrie(tokenizer))

    /**
     * Generated tokens must agree with the text that token healing took out of the context, and
     * the search ends once the live hypotheses hold less than 1 - cumProbThreshold of the
     * probability.
     */
    private fun generation(config: FullLineGenerationConfig) = FullLineGeneration(
        modelSessionWrapper,
        tokenizer,
        listOf(DistributionProcessor { distribution, state -> state.maskInconsistentWithPrefix(distribution) }),
        listOf(StoppingCriteria { state -> state.hypotheses.sumOf { exp(it.logProb) } < 1 - config.cumProbThreshold }),
        diagnostic,
    )

    suspend fun generate(
        file: PsiFile,
        offset: Int,
        prefix: String,
        config: FullLineGenerationConfig,
        progress: GenerationProgress,
        sessionLogger: MLCompletionSessionLogger?,
    ): List<CompletionResult> {
        // prefix goes in as the additional prefix and is appended after formatting.
        val input = inputBuilder.build(file, offset, prefix, config, MAX_CONTEXT_SIZE, CompletionInputBuilder.Mode.GENERATION)
        return generateWithSearch(input, config, progress)
    }

    private suspend fun generateWithSearch(
        input: CompletionInputBuilder.CompletionInput,
        config: FullLineGenerationConfig,
        progress: GenerationProgress,
    ): List<CompletionResult> {
        // This is the tail that token healing took from the context, and generated tokens have to
        // agree with it.
        val newPrefix = input.suffix
        // Each call makes a new FullLineGeneration. For example, a cumProbThreshold of 0.9 ends
        // the search once the live hypotheses hold less than 0.1 of the probability.
        val result = generation(config).generate(input.metaInfoIds, input.contextIds, newPrefix, config, progress)
        return result.suggestions
            .map {
                // Every result carries the same cache info and RAG data, since they all come from
                // this one input.
                CompletionResult(
                    it.text, newPrefix, it, result.cacheInfo.cacheHit, result.cacheInfo.cacheExtension,
                    input.ragFeatures, input.ragCacheSimilarity, input.ragComputationTime,
                )
            }
            .filter(LongerThanPrefixFilter(newPrefix))
            .map(CompletionTrimmer(this, newPrefix, config))
    }

    /**
     * Runs the model over the context once, so that a later generation at the same place finds it
     * in the cache.
     */
    suspend fun warmUpCache(file: PsiFile, offset: Int, config: FullLineGenerationConfig) {
        val input = inputBuilder.build(file, offset, null, config, MAX_CONTEXT_SIZE, CompletionInputBuilder.Mode.CACHE_WARM_UP)
        // Nothing is generated here; WarmUpCacheBlock only fills the model's cache.
        modelSessionWrapper.session(config, WarmUpCacheBlock(input))
    }

    /**
     * The part of a completion that follows the rolled back prefix and then the additional prefix.
     */
    internal fun mergePrefixes(completion: String, additionalPrefix: String, rollbackPrefix: String): String =
        completion.removePrefix(rollbackPrefix).removePrefix(additionalPrefix)

    /**
     * Cuts a completion at its first stash symbol, such as a line break, and drops trailing
     * whitespace.
     */
    internal fun trim(completion: String, config: FullLineGenerationConfig): String {
        // With no match, the whole completion is kept. If stashRegex matches a line break,
        // "foo()\n  bar" gives "foo()".
        val end = config.stashRegex.find(completion)?.range?.first ?: completion.length
        return completion.substring(0, end).trimEnd()
    }

    override fun shutdown() {
        modelSessionWrapper.shutdown()
    }

    companion object {
        /**
         * The maxContextSize each input is built with, which bounds the share left for the FIM
         * suffix.
         */
        private const val MAX_CONTEXT_SIZE = 2048
    }
}
