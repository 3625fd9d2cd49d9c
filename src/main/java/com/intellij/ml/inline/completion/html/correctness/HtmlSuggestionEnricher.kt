/*
 * Sets up an HTML suggestion enricher with a fixed list of inspection and annotator tools, and
 * builds the PSI file in which a suggestion is checked. That file is the original text with the
 * suggestion spliced in at the offset, followed by a space.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.util.PsiUtilCore

class HtmlSuggestionEnricher(stringLiteralSupporter: MLCompletionStringLiteralSupporter) : SuggestionEnricherBase(
  listOf(
    HtmlUnknownTagEnrichmentTool,
    HtmlUnknownAttributeEnrichmentTool,
    HtmlUnknownBooleanAttributeEnrichmentTool,
    HtmlMissingClosingTagEnrichmentTool,
    HtmlDeprecatedTagEnrichmentTool,
    HtmlDeprecatedAttributeEnrichmentTool,
    HtmlWrongAttributeValueEnrichmentTool,
    HtmlExtraClosingTagEnrichmentTool,
    HtmlAnnotatorEnrichmentTool
  ),
  stringLiteralSupporter
) {
  override fun buildFileWithSuggestion(
    originalFile: PsiFile,
    suggestionOffset: Int,
    suggestion: String,
    suffix: String,
    matchedEnclosuresIndices: Set<Int>?
  ): PsiFile {
    // Each matched enclosure index stands for one existing character after the offset, and that
    // many are dropped. Null counts as none. For example, with offset 5 and two matches, the text
    // resumes at index 7.
    val matchedSize = matchedEnclosuresIndices?.size ?: 0
    return PsiFileFactory.getInstance(originalFile.project).createFileFromText(
      originalFile.name,
      originalFile.language,
      originalFile.text.take(suggestionOffset) + suggestion + " " + originalFile.text.drop(suggestionOffset + matchedSize),
      true,
      true,
      false,
      PsiUtilCore.getVirtualFile(originalFile),
    ).also {
      // Links the new file back to the file it was built from.
      it.putUserData(PsiFileFactory.ORIGINAL_FILE, originalFile)
    }
  }
}
