/*
 * Wraps the HTML wrong-attribute-value inspection as an enrichment tool through the shared
 * unknown-element base.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.htmlInspections.HtmlWrongAttributeValueInspection

object HtmlWrongAttributeValueEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(HtmlWrongAttributeValueInspection())
