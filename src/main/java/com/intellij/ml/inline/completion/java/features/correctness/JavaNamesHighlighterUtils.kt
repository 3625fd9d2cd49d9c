/*
 * Computes name-highlighting ranges for the part of a Java file covered by a suggestion.
 * getHighlightedRanges runs HighlightNamesUtil over a fresh HighlightInfoHolder, and its callback
 * visitHighlightedElements feeds only elements inside the suggestion range to the highlighting
 * visitor. The infos collected in the holder are then turned into offset ranges paired with text
 * attributes.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder
import com.intellij.codeInsight.daemon.impl.analysis.HighlightNamesUtil
import com.intellij.ml.inline.completion.features.correctness.HighlightedRange
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.TextAttributesScheme
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaElementVisitor
import com.intellij.psi.PsiFile
import com.intellij.psi.SyntaxTraverser

object JavaNamesHighlighterUtils {
  fun getHighlightedRanges(psiFile: PsiFile, suggestionRange: TextRange, colorsScheme: TextAttributesScheme): List<HighlightedRange> {
    val filters: Array<HighlightInfoFilter> = emptyArray()
    // An empty filter array means no info is filtered out; getColorsScheme is overridden so the
    // holder answers with the caller's scheme.
    val highlightInfoHolder = object : HighlightInfoHolder(psiFile, *filters) {
      override fun getColorsScheme(): TextAttributesScheme = colorsScheme
    }
    try {
      HighlightNamesUtil.highlight(psiFile, highlightInfoHolder) { visitor ->
        visitHighlightedElements(psiFile, suggestionRange, visitor)
      }
    } catch (error: Exception) {
      // Cancellation has to propagate to the platform; any other failure is logged and yields no
      // ranges.
      if (error is ProcessCanceledException) {
        throw error
      }
      JavaNamesHighlighterEnricher.logger.error(error)
      return emptyList()
    }
    val result = arrayListOf<HighlightedRange>()
    val colorsManager = EditorColorsManager.getInstance()
    val globalScheme = colorsManager.globalScheme
    if (highlightInfoHolder.size() == 0) {
      return emptyList()
    }
    for (index in 0 until highlightInfoHolder.size()) {
      val info = highlightInfoHolder[index]
      // An info's forced attributes take priority; otherwise the attributes are looked up in the
      // global scheme by the info type's key, not in colorsScheme.
      val textAttributes = info.forcedTextAttributes
      if (textAttributes != null) {
        result.add(HighlightedRange(TextRange(info.startOffset, info.endOffset), textAttributes))
      }
      else {
        val attrs = globalScheme.getAttributes(info.type.attributesKey)
        result.add(HighlightedRange(TextRange(info.startOffset, info.endOffset), attrs))
      }
    }
    return result
  }

  private fun visitHighlightedElements(psiFile: PsiFile, suggestionRange: TextRange, visitor: JavaElementVisitor) {
    // Each target element is expanded into the nodes of its subtree, with onRange limiting the
    // traversal to suggestionRange.
    val elements = findTargetElements(psiFile, suggestionRange)
      .flatMap { element ->
        SyntaxTraverser.psiTraverser(element).onRange(suggestionRange).toList()
      }
    elements.forEachIndexed { index, element ->
      // Check for cancellation every 50 elements
      if (index % 50 == 0) {
        ProgressManager.checkCanceled()
      }

      element.accept(visitor)
    }
  }
}
