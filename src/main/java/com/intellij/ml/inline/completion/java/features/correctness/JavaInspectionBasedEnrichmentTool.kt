/*
 * Adapts a LocalInspectionTool into a red-code-analysis enrichment tool and turns its problem
 * descriptors into CorrectnessError entries, each marked CRITICAL and tagged with the inspection's
 * id.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.EnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.InspectionBasedEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.psi.PsiFile

class JavaInspectionBasedEnrichmentTool(val localInspectionTool: LocalInspectionTool) :
  InspectionBasedEnrichmentTool(localInspectionTool, EnrichmentTool.Aspect.RED_CODE_ANALYSIS) {

  fun convertInspectionsResults(originalPsi: PsiFile, offset: Int, suggestion: String, problemDescriptors: List<ProblemDescriptor>): List<CorrectnessError> {
    // mapNotNull drops each descriptor for which getLocationInSuggestion, given the offset and
    // suggestion text, returns null, so the result can be shorter than the input.
    return problemDescriptors.mapNotNull { problemDescriptor ->
      problemDescriptor.getLocationInSuggestion(offset, suggestion)
        ?.let { CorrectnessError(it, Severity.CRITICAL, localInspectionTool.id) }
    }
  }
}
