/*
 * Highlighting enrichment step that returns colored name ranges for suggested code. It hands the
 * file containing the suggestion, the suggestion's range and the editor's colors scheme to
 * JavaNamesHighlighterUtils and returns the ranges it computes.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.ml.inline.completion.features.correctness.EnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.RawEnrichmentTool
import com.intellij.ml.inline.completion.features.correctness.SpecialRange
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionSessionEventsReporter
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.TextAttributesScheme
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

internal class JavaNamesHighlighterEnricher : RawEnrichmentTool(EnrichmentTool.Aspect.HIGHLIGHTING) {
  companion object {
    /**
     * Shared logger; JavaNamesHighlighterUtils reports its highlighting failures through it.
     */
    @JvmStatic
    val logger: Logger = thisLogger()
  }

  override fun run(editor: Editor,
                   originalFile: PsiFile,
                   suggestionOffset: Int,
                   suggestion: String,
                   fileWithSuggestion: PsiFile,
                   suggestionRange: TextRange,
                   sessionLogger: MLCompletionSessionEventsReporter?): List<SpecialRange> {
    // The editor's scheme is passed on so that the holder in JavaNamesHighlighterUtils answers
    // color queries with it.
    val colorsScheme: TextAttributesScheme = editor.colorsScheme
    return JavaNamesHighlighterUtils.getHighlightedRanges(fileWithSuggestion, suggestionRange, colorsScheme) as List<SpecialRange>
  }
}
