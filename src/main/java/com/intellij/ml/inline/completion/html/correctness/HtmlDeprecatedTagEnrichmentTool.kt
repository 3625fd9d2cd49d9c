/*
 * Reports deprecated HTML tags in a suggestion through HtmlDeprecatedTagInspection and the shared
 * converter.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.htmltools.codeInspection.htmlInspections.HtmlDeprecatedTagInspection

internal object HtmlDeprecatedTagEnrichmentTool : HtmlInspectionUnknownElementEnrichmentTool(
  HtmlDeprecatedTagInspection()
)
