/*
 * Wraps the HTML unknown-tag inspection as an enrichment tool through the shared unknown-element
 * base.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.htmlInspections.HtmlUnknownTagInspection

object HtmlUnknownTagEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(HtmlUnknownTagInspection())
