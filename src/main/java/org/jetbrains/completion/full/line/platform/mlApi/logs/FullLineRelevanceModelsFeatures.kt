/*
 * Exposes the shared GROUP event log group to the usage statistics framework as a counter
 * collector.
 */
package org.jetbrains.completion.full.line.platform.mlApi.logs

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

@Suppress("UnstableApiUsage")
object FullLineRelevanceModelsFeatures : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP
}
