/*
 * Wraps the HTML unknown boolean-attribute inspection as an enrichment tool through the shared
 * unknown-element base.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.htmlInspections.HtmlUnknownBooleanAttributeInspection

object HtmlUnknownBooleanAttributeEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(
  HtmlUnknownBooleanAttributeInspection()
)
