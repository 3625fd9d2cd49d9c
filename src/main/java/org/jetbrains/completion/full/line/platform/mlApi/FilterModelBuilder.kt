/*
 * Builds log-driven inference for the full-line filter task, passing a lambda that creates a new
 * FilterModelDetails each time it is called.
 */
package org.jetbrains.completion.full.line.platform.mlApi

import com.intellij.ml.inline.completion.impl.relevance.RelevanceChecker
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.LogDrivenModelInference

internal class FilterModelBuilder : LogDrivenModelInference.Builder<RelevanceChecker, RelevanceModelResponse>(
  FullLineFilterTask,
  { FilterModelDetails() }
)
