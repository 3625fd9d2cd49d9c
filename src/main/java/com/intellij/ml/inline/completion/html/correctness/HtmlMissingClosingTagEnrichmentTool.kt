/*
 * Reports tags missing a closing tag in a suggestion through HtmlMissingClosingTagInspection and
 * the shared converter.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.htmlInspections.HtmlMissingClosingTagInspection

internal object HtmlMissingClosingTagEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(
  HtmlMissingClosingTagInspection()
)
