/*
 * Declares the filter task named "flcc_filter" with two levels of tiers. The first level describes
 * caret location, language kit and request id, and the second describes the completion proposal.
 * Only the first level carries the model-service tier at task level.
 */
package org.jetbrains.completion.full.line.platform.mlApi

import com.intellij.codeInsight.inline.completion.ml.TierCaretLocation
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierInlineRequestId
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierLanguageKit
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierMLCompletionProposal
import com.intellij.ml.inline.completion.impl.logs.mlApi.TierModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterTask

internal object FullLineFilterTask: FilterTask(
  mlTaskName = "flcc_filter",
  describedTiers = listOf(setOf(TierCaretLocation, TierLanguageKit, TierInlineRequestId),
                          setOf(TierMLCompletionProposal)),
  taskLevelTiers = listOf(setOf(TierModelService), setOf())
)
