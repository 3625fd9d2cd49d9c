/*
 * Proposals go from run through analyze, all inside one read action, and then to the onAnalyzed
 * callback before the policy filter. The callback therefore also sees proposals that the policy
 * later drops.
 */
package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.MLCompletionProposalSuffix
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.postprocessing.analyzer.CorrectnessAnalysisState
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.openapi.application.readAction

/**
 * Turns the generated proposals of a request into the ones shown: blank and repeated suggestions
 * are dropped, each gets the closing text of what it leaves open and a correctness analysis, as the
 * kit's configurator asks, and the red code policy drops those with critical errors. The best
 * score comes first.
 */
class MLCompletionPostprocessingPipeline(
    private val parameters: MLCompletionParameters,
    private val kit: MLCompletionLanguageKit,
    private val redCodePolicy: RedCodePolicy,
    private val onAnalyzed: (List<AnalyzedMLCompletionProposal>) -> Unit,
) {
    suspend fun run(proposals: List<RawMLCompletionProposal>): List<AnalyzedMLCompletionProposal> {
        // Sorting before distinctBy keeps the highest-scored copy of each repeated suggestion. For
        // example, "foo" with scores 0.3 and 0.8 keeps the 0.8 copy.
        val unique = proposals
            .filter { it.suggestion.isNotBlank() }
            .sortedByDescending { it.score }
            .distinctBy { it.suggestion }
        // Analysis reads the file's text and PSI, so every proposal is analysed under a single
        // read action.
        val analyzed = readAction { unique.map(::analyze) }
        onAnalyzed(analyzed)
        return analyzed.filter { redCodePolicy.allows(it.correctnessState) }
    }

    private fun analyze(proposal: RawMLCompletionProposal): AnalyzedMLCompletionProposal {
        val configurator = kit.pipelineConfigurator
        // The file text is read again for each proposal. The prefix before the offset and the rest
        // of the caret's line are both cut from it.
        val text = parameters.file.text
        val suffix = if (configurator.closesEnclosures) {
            val context = MLCompletionProposalsContext(text.take(parameters.offset))
            MLCompletionProposalSuffix(kit.enclosures.getMissingClosingComponents(context, proposal)).text
        } else {
            ""
        }
        val state = if (configurator.analyzesCorrectness) {
            // This is the text after the caret up to the next line break, or to the end of the
            // file if there is none.
            val lineSuffix = text.drop(parameters.offset).substringBefore('\n')
            CorrectnessAnalysisState.Analyzed(
                kit.suggestionEnricher.enrich(parameters.file, parameters.offset, proposal.suggestion + suffix, lineSuffix, null)
            )
        } else {
            CorrectnessAnalysisState.Unknown
        }
        return AnalyzedMLCompletionProposal(proposal, suffix, state)
    }

    /**
     * The when has one branch per policy value. An Unknown state has no errors, so unanalysed
     * proposals always pass.
     */
    private fun RedCodePolicy.allows(state: CorrectnessAnalysisState): Boolean = when (this) {
        RedCodePolicy.ALLOW_CORRECT_AND_ACCEPTABLE -> state.errors().none { it.severity == Severity.CRITICAL }
    }
}
