/*
 * Describes sessions of the full-line filter task: the relevance model comes from
 * FilterThresholdCheckerProvider, and the typing tier is described in addition to the task's own
 * tiers.
 */
package org.jetbrains.completion.full.line.platform.mlApi

import com.intellij.codeInsight.inline.completion.ml.TierTyping
import com.intellij.ml.inline.completion.impl.relevance.FilterThresholdCheckerProvider
import com.intellij.ml.inline.completion.impl.relevance.RelevanceChecker
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import com.intellij.platform.ml.LogDrivenModelInference
import com.intellij.platform.ml.Tier

internal class FilterModelDetails : LogDrivenModelInference.SessionDetails.Default<RelevanceChecker, RelevanceModelResponse>(FullLineFilterTask) {
  override val mlModelProvider: FilterThresholdCheckerProvider = FilterThresholdCheckerProvider

  /**
   * One set per level: the first level adds the typing tier, and the second adds nothing.
   */
  override val additionallyDescribedTiers: List<Set<Tier<*>>> = listOf(setOf(TierTyping), emptySet())
}
