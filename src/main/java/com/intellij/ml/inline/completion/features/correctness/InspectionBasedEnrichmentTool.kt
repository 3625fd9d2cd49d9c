package com.intellij.ml.inline.completion.features.correctness

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

/**
 * A tool that runs a local inspection on the elements of the file with the suggestion that overlap
 * the suggestion, and turns the problems it reports into ranges.
 */
abstract class InspectionBasedEnrichmentTool(
    private val inspection: LocalInspectionTool,
    aspect: Aspect,
) : EnrichmentTool(aspect) {
    /**
     * Turns the problems found in the file with the suggestion into ranges; [offset] is the
     * suggestion's offset in [originalPsi].
     */
    abstract fun convertInspectionsResults(
        originalPsi: PsiFile,
        offset: Int,
        suggestion: String,
        problemDescriptors: List<ProblemDescriptor>,
    ): List<SpecialRange>

    override fun run(
        originalFile: PsiFile,
        suggestionOffset: Int,
        suggestion: String,
        fileWithSuggestion: PsiFile,
        suggestionRange: TextRange,
    ): List<SpecialRange> {
        val holder = ProblemsHolder(fileWithSuggestion)
        // isOnTheFly is false, so the visitor runs as in a batch inspection.
        val visitor = inspection.buildVisitor(holder, false)
        // The list holds parents and their children, so each overlapping element is visited on its
        // own, in tree order.
        elementsInRange(fileWithSuggestion, suggestionRange).forEach { visitor.visitElement(it) }
        // One holder gathers the problems of all elements, and they are converted together.
        return convertInspectionsResults(originalFile, suggestionOffset, suggestion, holder.results)
    }

    /**
     * Where the problem's element lies in the suggestion, relative to its start; null if outside.
     */
    protected fun getLocationInSuggestion(problemDescriptor: ProblemDescriptor, offset: Int, suggestion: String): TextRange? =
        getLocationInSuggestion(problemDescriptor.psiElement.textRange, offset, suggestion)
}
