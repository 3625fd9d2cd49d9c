/*
 * Builds the relevance-model event log group under the ML recorder and, while it is created,
 * attaches logging for the filter ML task to it.
 */
package org.jetbrains.completion.full.line.platform.mlApi.logs

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.ml.inline.completion.impl.logs.mlApi.analysers.InlineAPIActivitiesAnalyser
import com.intellij.ml.inline.completion.impl.logs.mlApi.analysers.UnhandledExceptionAnalyser
import com.intellij.ml.inline.completion.impl.logs.mlApi.buildFilterModelListeningLoggingStrategy
import com.intellij.platform.ml.DumbModeAnalyser
import com.intellij.platform.ml.impl.logs.ModelLanguageAnalyser
import com.intellij.platform.ml.impl.logs.ModelVersionAnalyser
import com.intellij.platform.ml.impl.registerMLTaskLogging
import com.intellij.platform.ml.logs.AnalysisMethods
import org.jetbrains.completion.full.line.platform.mlApi.FullLineFilterTask

@Suppress("UnstableApiUsage", "EnumEntryName")
internal val GROUP = EventLogGroup(
  "full.line.code.completion.relevance.model",
  version = 26,
  recorder = "ML",
).also {
  // Registration runs inside also, so every reader of GROUP sees it already configured; events are
  // described as filter, sessions of FullLineFilterTask follow the listening strategy, and each
  // analyser in the first list adds its own features to the log.
  it.registerMLTaskLogging(
    eventNameDescription = "filter",
    mlTask = FullLineFilterTask,
    strategy = buildFilterModelListeningLoggingStrategy(),
    AnalysisMethods(
      listOf(
        UnhandledExceptionAnalyser,
        DumbModeAnalyser(),
        ModelVersionAnalyser(),
        ModelLanguageAnalyser(),
        InlineAPIActivitiesAnalyser(),
      ),
      emptyList(),
    )
  )
}
