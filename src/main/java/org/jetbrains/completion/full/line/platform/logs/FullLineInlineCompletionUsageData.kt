/*
 * Attaches full line completion statistics to the inline completion "invoked" usage event. On each
 * invocation it reads the editor's inline stats storage, builds event fields from it and the file
 * language, then clears the storage. The fields go out wrapped in one object field, and the nested
 * extension registers that field on the tracker's group so the event accepts it.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.codeInsight.inline.completion.logs.InlineCompletionProviderSpecificUsageData
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.eventLog.events.ObjectEventData
import com.intellij.internal.statistic.service.fus.collectors.FeatureUsageCollectorExtension
import com.intellij.ml.inline.completion.impl.logs.mlApi.allowFilterModelLogging
import com.intellij.util.application

class FullLineInlineCompletionUsageData : InlineCompletionProviderSpecificUsageData {
  override fun getAdditionalInvocationUsageData(descriptor: InlineCompletionProviderSpecificUsageData.InvocationDescriptor): List<EventPair<*>> {
    // Without a file or language nothing is built, and the storage is left uncleared.
    val file = descriptor.file ?: return emptyList()
    val language = file.language ?: return emptyList()

    val storage = FullLineStatsStorage.get(descriptor.editor, FullLineStatsStorage.StorageType.INLINE)
    val decision = storage?.filterModelResponse()?.decision

    val allowLogging = allowFilterModelLogging(decision)
    val result = buildStatsData(storage, language)

    // Cleared before the logging check, so the next invocation starts empty even when these stats
    // are not sent.
    FullLineStatsStorage.clear(descriptor.editor, FullLineStatsStorage.StorageType.INLINE)
    // On EAP builds the data is sent whether or not filter logging is allowed.
    if (!application.isEAP && !allowLogging) return emptyList()

    result += ALLOW_LOGGING with allowLogging
    return listOf(FL_VALUES with ObjectEventData(result))
  }

  override fun getId() = FL_VALUES.name

  class FullLineUsageCollectorExtension : FeatureUsageCollectorExtension {
    override fun getGroupId(): String = InlineCompletionUsageTracker.group.id

    override fun getEventId(): String = "invoked"

    override fun getExtensionFields() = listOf(FL_VALUES)
  }
}
