/*
 * Turns a locally loaded full-line generation model into a completion provider. getVariants first
 * checks for cancellation, then runs generation on a dedicated dispatcher. The generation config
 * comes from the per-language model settings and the query's filename. Blank results are dropped,
 * and each remaining completion becomes a proposal carrying score, cache, RAG and token metadata.
 * warmUpCache reuses the same config, and the companion create is the only way to build an
 * instance.
 */
package org.jetbrains.completion.full.line.providers

import com.intellij.ml.inline.completion.impl.MLCompletionProposalsDetails
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.logs.mlApi.TokensInfo
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.FullLineProposalsDetails
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.local.LocalGeneratorsCache
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.suggest.collector.FullLineLocalCompletionGenerator
import org.jetbrains.completion.full.line.local.utils.FLDispatchers

/**
 * The constructor is private, so instances come only from create, which has already resolved both
 * the generator and the settings.
 */
class LocalFullLineCompletionProvider private constructor(
    private val model: FullLineLocalCompletionGenerator,
    private val modelConfig: ModelSettings,
    private val inferenceType: LocalInferenceType,
) : FullLineCompletionProvider {
    override val id: String = "Local Full Line"

    override suspend fun getVariants(
        query: FullLineCompletionQuery,
        progress: GenerationProgress,
    ): List<RawMLCompletionProposal> {
        // If the coroutine is already cancelled, this throws before the dispatcher switch, so no
        // generation work is started.
        currentCoroutineContext().ensureActive()

        return withContext(FLDispatchers.localGeneration) {
            val completions =
                model.generate(query.file, query.offset, query.additionalPrefix, getConfig(query), progress, query.sessionLogger)
            completions.mapNotNull { completion ->
                if (completion.text.trim().isNotEmpty()) {
                    // The additional prefix was passed to generate, and it is prepended to the
                    // generated text. For example, prefix "foo" with completion "(bar)" gives the
                    // proposal text "foo(bar)".
                    val text = query.additionalPrefix + completion.text
                    val proposal = RawMLCompletionProposal(text, completion.info.score)
                    proposal.details.set(FullLineProposalsDetails.LOCAL_INFERENCE_TYPE, inferenceType)
                    proposal.details.set(FullLineProposalsDetails.CACHE_HIT_LENGTH, completion.cacheHit)
                    proposal.details.set(FullLineProposalsDetails.CACHE_EXTENSION_LENGTH, completion.cacheExtension)

                    proposal.details.set(FullLineProposalsDetails.RAG_FEATURES, completion.ragFeatures)
                    proposal.details.set(FullLineProposalsDetails.RAG_CACHE_SIMILARITY, completion.ragCacheSimilarity)
                    proposal.details.set(FullLineProposalsDetails.RAG_COMPUTATION_TIME, completion.ragComputationTime)

                    // The generator's own prefix is recorded, separate from the prepended
                    // additionalPrefix.
                    proposal.details.set(MLCompletionProposalsDetails.ROLLBACK_PREFIX, completion.prefix)
                    proposal.details.set(
                        MLCompletionProposalsDetails.TOKENS_INFO,
                        TokensInfo(
                            completion.info.text,
                            completion.info.tokens,
                            completion.info.probabilities,
                            completion.info.normalizedProbabilities,
                            completion.info.hypothesesTokenScores,
                            completion.info.hypothesesNormalizedTokenScores,
                            completion.info.tokenEntropies,
                        ),
                    )
                    // This is the same score used as the proposal's ranking value above, stored
                    // here as a Double.
                    proposal.details.set(MLCompletionProposalsDetails.NORMALIZED_GENERATION_SCORE, completion.info.score.toDouble())
                    proposal
                } else {
                    null
                }
            }
        }
    }

    /**
     * A new config is built on every call. Everything comes from modelConfig except filename,
     * which is the only per-query field.
     */
    private fun getConfig(query: FullLineCompletionQuery) = FullLineGenerationConfig(
        maxLen = modelConfig.numIterations,
        numBeams = modelConfig.beamSize,
        lenNormBase = modelConfig.lenBase,
        lenNormPow = modelConfig.lenPow,
        filename = query.filename,
        stashRegex = modelConfig.stashRegex,
        terminateRegex = modelConfig.terminateRegex,
        useDynamicIterations = modelConfig.useDynamicIterations,
    )

    override suspend fun warmUpCache(
        query: FullLineCompletionQuery,
        progress: GenerationProgress,
    ) {
        // The progress argument is not used here, and unlike getVariants no additionalPrefix is
        // passed.
        model.warmUpCache(query.file, query.offset, getConfig(query))
    }

    companion object {
        fun create(localModelDescriptor: LocalModelDescriptor): FullLineCompletionProvider? {
            val language = localModelDescriptor.language
            // If the cache yields no generator, create returns null and no provider is built for
            // this descriptor.
            val model = LocalGeneratorsCache.getInstance().getGeneratorOrLoadAsync(localModelDescriptor) ?: return null
            // A language without model settings also yields null, even when a generator was found.
            val modelSettings = FullLineLanguageSupporter.modelSettingsFor(language) ?: return null

            return LocalFullLineCompletionProvider(model, modelSettings, localModelDescriptor.inferenceType)
        }
    }
}
