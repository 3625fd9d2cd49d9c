/*
 * Reports deprecated HTML attributes in a suggestion through HtmlDeprecatedAttributeInspection and
 * the shared converter.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.htmltools.codeInspection.htmlInspections.HtmlDeprecatedAttributeInspection

internal object HtmlDeprecatedAttributeEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(
  HtmlDeprecatedAttributeInspection()
)
