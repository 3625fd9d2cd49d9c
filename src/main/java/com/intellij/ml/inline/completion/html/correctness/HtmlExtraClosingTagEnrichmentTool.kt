/*
 * Reports extra closing tags in a suggestion through HtmlExtraClosingTagInspection and the shared
 * converter.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.htmlInspections.HtmlExtraClosingTagInspection

internal object HtmlExtraClosingTagEnrichmentTool: HtmlInspectionUnknownElementEnrichmentTool(
  HtmlExtraClosingTagInspection()
)
