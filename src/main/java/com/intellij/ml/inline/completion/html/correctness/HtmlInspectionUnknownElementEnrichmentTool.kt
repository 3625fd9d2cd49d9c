/*
 * Converts the problems found by one local inspection into correctness errors for a suggestion. A
 * problem is dropped when its highlight type is INFORMATION or lies outside
 * CRITICAL_HIGHLIGHT_TYPE. The rest are mapped to a location inside the suggestion, and each
 * problem that gets one becomes a CRITICAL error labelled with the inspection's id. Subclasses
 * only choose the inspection.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.EnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.InspectionBasedEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.ml.inline.completion.features.correctness.SpecialRange
import com.intellij.psi.PsiFile

abstract class HtmlInspectionUnknownElementEnrichmentTool(
  private val localInspectionTool: LocalInspectionTool,
) : InspectionBasedEnrichmentTool(localInspectionTool, EnrichmentTool.Aspect.RED_CODE_ANALYSIS) {
  override fun convertInspectionsResults(
    originalPsi: PsiFile,
    offset: Int,
    suggestion: String,
    problemDescriptors: List<ProblemDescriptor>,
  ): List<SpecialRange> {
    return problemDescriptors.mapNotNull { problemDescriptor ->
      if (problemDescriptor.highlightType == ProblemHighlightType.INFORMATION) return@mapNotNull null
      val errorSeverity = problemDescriptor.getErrorSeverity() ?: return@mapNotNull null
      val range = getLocationInSuggestion(problemDescriptor, offset, suggestion)

      // Problems that cannot be located inside the suggestion are dropped.
      if (range == null) return@mapNotNull null

      // The error is labelled with the inspection's id, not the problem's description text.
      return@mapNotNull CorrectnessError(range, errorSeverity, localInspectionTool.id)
    }
  }

  /**
   * Only highlight types in CRITICAL_HIGHLIGHT_TYPE map to a severity, and any other gives null,
   * which drops the problem.
   */
  private fun ProblemDescriptor.getErrorSeverity() = when (highlightType) {
    in CRITICAL_HIGHLIGHT_TYPE -> Severity.CRITICAL
    else -> null
  }
}
