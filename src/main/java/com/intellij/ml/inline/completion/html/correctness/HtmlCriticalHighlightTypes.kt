/*
 * Lists the inspection highlight types treated as critical: errors, generic errors or warnings,
 * deprecated and unused symbols.
 */
package com.intellij.ml.inline.completion.html.correctness

import com.intellij.codeInspection.ProblemHighlightType

internal val CRITICAL_HIGHLIGHT_TYPE = arrayOf(
  ProblemHighlightType.ERROR,
  ProblemHighlightType.GENERIC_ERROR_OR_WARNING,
  ProblemHighlightType.LIKE_DEPRECATED,
  ProblemHighlightType.LIKE_UNUSED_SYMBOL,
)
