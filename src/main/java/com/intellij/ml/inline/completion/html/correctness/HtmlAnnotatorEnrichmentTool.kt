/*
 * Finds mismatched closing tag names inside a suggested completion. For each element in range,
 * XmlWrongClosingTagNameInspection runs as an annotator inside an annotation session on the
 * element's file. The annotations it produces are then mapped onto the suggestion. Each annotation
 * that falls inside the suggestion becomes a critical correctness error carrying the annotation's
 * message, and the others are dropped.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl
import com.intellij.codeInsight.daemon.impl.AnnotationSessionImpl
import com.intellij.codeInspection.htmlInspections.XmlWrongClosingTagNameInspection
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.ml.inline.completion.features.correctness.CorrectnessError
import com.intellij.ml.inline.completion.features.correctness.EnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.OnRangeElementsEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.Severity
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

internal object HtmlAnnotatorEnrichmentTool :
  OnRangeElementsEnrichmentTool(EnrichmentTool.Aspect.RED_CODE_ANALYSIS) {

  override fun runForElement(
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    element: PsiElement,
  ): List<CorrectnessError> {
    val annotator = XmlWrongClosingTagNameInspection()
    return AnnotationSessionImpl.computeWithSession(element.containingFile, true, annotator) { holder: AnnotationHolder ->
      (holder as AnnotationHolderImpl).runAnnotatorWithContext(element)

      holder.mapNotNull { annotation ->
        val annotationRange = TextRange.create(annotation.startOffset, annotation.endOffset)
        // An annotation that cannot be placed within the suggestion yields no error.
        val locationInSuggestion = getLocationInSuggestion(annotationRange, suggestionOffset, suggestion) ?: return@mapNotNull null
        // Every mapped annotation is reported as CRITICAL, whatever severity the annotation itself
        // had.
        return@mapNotNull CorrectnessError(
          locationInSuggestion,
          Severity.CRITICAL,
          annotation.message
        )
      }
    }
  }
}
