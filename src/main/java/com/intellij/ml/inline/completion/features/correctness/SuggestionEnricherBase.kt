package com.intellij.ml.inline.completion.features.correctness

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilCore

/**
 * Runs its tools, in order, on a copy of the file with the suggestion put in. A suggestion that
 * begins in a comment gets no red code analysis.
 */
abstract class SuggestionEnricherBase(
    private val tools: List<EnrichmentTool>,
    private val stringLiteralSupporter: MLCompletionStringLiteralSupporter,
) : SuggestionEnricher {
    /**
     * A copy of [originalFile] with [suggestion] at [suggestionOffset], where the tools run.
     */
    abstract fun buildFileWithSuggestion(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        suffix: String,
        matchedEnclosuresIndices: Set<Int>?,
    ): PsiFile

    override fun enrich(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        suffix: String,
        matchedEnclosuresIndices: Set<Int>?,
    ): SuggestionEnrichment {
        val fileWithSuggestion = buildFileWithSuggestion(originalFile, suggestionOffset, suggestion, suffix, matchedEnclosuresIndices)
        // Absolute range in the file with the suggestion: offset 10 and suggestion "foo()" give
        // 10..15.
        val suggestionRange = TextRange(suggestionOffset, suggestionOffset + suggestion.length)
        // Looks at the element at the suggestion's start in the new file, so a suggestion that
        // itself opens a comment also counts as in a comment.
        val inComment = stringLiteralSupporter.isCommentElement(PsiUtilCore.getElementAtOffset(fileWithSuggestion, suggestionOffset))
        // Only RED_CODE_ANALYSIS tools are dropped in comments. The tools run in list order, and
        // their ranges keep that order.
        val ranges = tools
            .filter { !inComment || it.aspect != EnrichmentTool.Aspect.RED_CODE_ANALYSIS }
            .flatMap { it.run(originalFile, suggestionOffset, suggestion, fileWithSuggestion, suggestionRange) }
        return SuggestionEnrichment(ranges)
    }
}
