/*
 * Runs a beam search over a language model to produce ranked full-line completion suggestions
 * within one model session. generate seeds a log-probability distribution from the meta-info and
 * context ids. Each step then applies log softmax, the distribution processors, a
 * FullLineBeamSearch step, a SearchState update, the hypotheses stasher and terminate-token
 * pruning. The model is asked for the next distribution only when the loop continues. The search,
 * stasher and SearchState are built per call and shared by every step, so the order of steps
 * inside an iteration matters. Stashed hypotheses are decoded and sorted by score.
 */
package org.jetbrains.completion.full.line.local.generation.generation

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import org.jetbrains.completion.full.line.GenerationInfo
import org.jetbrains.completion.full.line.GenerationProgress
import org.jetbrains.completion.full.line.local.generation.LapTimerImpl
import org.jetbrains.completion.full.line.local.generation.logSoftmax
import org.jetbrains.completion.full.line.local.generation.model.CacheInfo
import org.jetbrains.completion.full.line.local.generation.model.ModelSessionWrapper
import org.jetbrains.completion.full.line.local.generation.processor.DistributionProcessor
import org.jetbrains.completion.full.line.local.generation.processor.StoppingCriteria
import org.jetbrains.completion.full.line.local.generation.search.BeamSearchInfo
import org.jetbrains.completion.full.line.local.generation.search.FullLineBeamSearch
import org.jetbrains.completion.full.line.local.generation.search.SearchDiagnosticCallback
import org.jetbrains.completion.full.line.local.tokenizer.Tokenizer

class FullLineGeneration(
    private val modelSessionWrapper: ModelSessionWrapper,
    val tokenizer: Tokenizer,
    private val distributionProcessors: List<DistributionProcessor>,
    private val stoppingCriteria: List<StoppingCriteria>,
    private val diagnostic: SearchDiagnosticCallback,
) {
    data class GenerationResult(
        val suggestions: List<GenerationInfo>,
        val cacheInfo: CacheInfo,
    )

    suspend fun generate(
        metaInfoIds: IntArray,
        contextIds: IntArray,
        prefix: String,
        config: FullLineGenerationConfig,
        generationProgress: GenerationProgress,
    ): GenerationResult {
        val vocabSize = tokenizer.vocabSize
        val search = FullLineBeamSearch(
            numBeams = config.numBeams,
            vocabSize = vocabSize,
        )

        /**
         * Built per call from the ids the tokenizer matches with stashRegex; its hypotheses are
         * the only source of the returned suggestions.
         */
        val hypothesesStasher = HypothesesStasher(
            stashIds = tokenizer.idsByRegex(config.stashRegex),
            lenNormBase = config.lenNormBase,
            lenNormPow = config.lenNormPow,
        )

        /**
         * A beam whose last predicted id is in this set is dropped after stashing, so the stasher
         * sees it before removal.
         */
        val terminateIds = tokenizer.idsByRegex(config.terminateRegex)

        /**
         * The GenerationResult built at the end of this block is what generate returns.
         */
        return modelSessionWrapper.session(config) {
            val searchState = SearchState(tokenizer, config.numBeams, prefix)
            diagnostic.searchStarted(prefix)

            // Cancellation is checked here before context inference and again at the start of each
            // step, so a cancelled coroutine stops between steps.
            currentCoroutineContext().ensureActive()

            val timer = LapTimerImpl()
            val initResult = initLogDistribution(metaInfoIds, contextIds)
            generationProgress.contextInitialized = true

            // Before the first step there is one row from context inference; later steps take
            // their rows from getLogDistribution.
            var logProbDistribution = arrayOf(initResult.distribution)
            timer.lap("model inference: initialize distribution")

            for (i in 0 until config.maxLen) {
                currentCoroutineContext().ensureActive()

                diagnostic.message("Performing step $i")

                // Normalized in place, so the processors and the search step all work on log
                // probabilities.
                logSoftmax(logProbDistribution, inplace = true)
                timer.lap("$i: log softmax")

                // Processors run in list order and may rewrite the distribution using the current
                // search state.
                for (distributionProcessor in distributionProcessors) {
                    distributionProcessor.process(logProbDistribution, searchState)
                }
                timer.lap("$i: update distribution before beam search step")

                val stepResult = search.step(logProbDistribution, searchState, timer)
                timer.lap("$i: beam search step")

                // The state must be updated before stashing and termination, which read its newest
                // predictions.
                searchState.update(stepResult)
                timer.lap("$i: update state after beam search step")

                hypothesesStasher.stash(searchState)
                timer.lap("$i: stash hypotheses")

                terminateHypotheses(searchState, terminateIds)
                timer.lap("$i: terminate hypotheses")

                // Any breaking conditions
                if (searchState.isEmpty()) {
                    break
                }

                // Any single criterion is enough to end the whole search.
                if (stoppingCriteria.any { it.shouldStop(searchState) }) {
                    break
                }

                // No model inference needed after the last step
                if (i >= config.maxLen - 1) {
                    // With maxLen 3, steps 0, 1 and 2 run and step 2 breaks here, so the model
                    // supplies next-step distributions only twice.
                    break
                }

                // Distribution for the next step
                logProbDistribution = getLogDistribution(searchState.lastPredictions, searchState.sortMask)
                timer.lap("$i: model inference: update distribution")
            }

            timer.end()

            timer.laps.forEach { diagnostic.message("${it.name} took ${it.timeMillis} ms") }
            diagnostic.message("Beam search ended in ${timer.totalTime} ms")

            // Beams still alive when the loop ends are not stashed here and so are not returned;
            // each token id is decoded on its own and the text is their concatenation.
            val results = hypothesesStasher.hypotheses
                .map { hyp ->
                    val tokens = hyp.ids.map { tokenizer.decode(it) }
                    GenerationInfo(
                        text = tokens.joinToString(""),
                        tokens = tokens,
                        probabilities = hyp.probabilities,
                        score = hyp.score,
                        normalizedProbabilities = hyp.normalizedProbabilities,
                        hypothesesTokenScores = hyp.hypothesesTokenScores,
                        hypothesesNormalizedTokenScores = hyp.hypothesesNormalizedTokenScores,
                        tokenEntropies = hyp.tokenEntropies,
                    )
                }
                .sortedByDescending { it.score }

            diagnostic.searchFinished(BeamSearchInfo(prefix, searchState.graph.nodes, results))
            // cacheInfo comes from the initial context inference, not from later steps.
            GenerationResult(results, initResult.cacheInfo)
        }
    }

    private fun terminateHypotheses(searchState: SearchState, terminateIds: Set<Int>) {
        // Collects beam indices whose last predicted id is a terminate id; last predictions [5, 9,
        // 5] with terminate ids {5} give [0, 2].
        val terminatedIndices = searchState.lastPredictions.toList().mapIndexedNotNull { index, id ->
            if (id in terminateIds) {
                index
            } else {
                null
            }
        }

        // No drop call is made when no beam terminated.
        if (terminatedIndices.isNotEmpty()) {
            searchState.dropHypotheses(terminatedIndices)
        }
    }

}
