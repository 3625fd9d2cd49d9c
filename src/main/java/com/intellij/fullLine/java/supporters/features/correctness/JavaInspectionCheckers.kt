/*
 * Adapts a local inspection to the semantic-checker interface. Each problem descriptor the
 * inspection reports is mapped to a location inside the suggestion. Those that map become CRITICAL
 * CorrectnessErrors labelled with this class's simple name, and descriptors with no location are
 * dropped.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessError
import com.intellij.platform.ml.impl.correctness.checker.InspectionBasedSemanticChecker
import com.intellij.platform.ml.impl.correctness.checker.Severity
import com.intellij.psi.PsiFile

internal class JavaInspectionCheckers(localInspectionTool: LocalInspectionTool) : InspectionBasedSemanticChecker(localInspectionTool) {
  override fun convertInspectionsResults(
    originalPsi: PsiFile,
    problemDescriptors: List<ProblemDescriptor>,
    offset: Int,
    prefix: String,
    suggestion: String
  ) = problemDescriptors.mapNotNull {
    val location = getLocationInSuggestion(it, offset, prefix, suggestion) ?: return@mapNotNull null
    CorrectnessError(
      location,
      Severity.CRITICAL,
      this::class.java.simpleName,
    )
  }
}
