/*
 * Reports application-level full line completion state as a single "settings" metric in its own
 * event group. The metric lists each supported language with its enabled flag. It also records
 * whether a conflict with third-party completion is detected. Both values are read from settings
 * and services at the moment the metrics are collected.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.ObjectEventData
import com.intellij.internal.statistic.eventLog.events.ObjectListEventField
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.thirdparty.MLCompletionThirdPartyConflictSupport
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.settings.FullLineSettings

class FullLineStateLogs : ApplicationUsagesCollector() {
  private val GROUP = EventLogGroup("full.line.code.completion.state", 4)
  /**
   * Each list entry pairs a language with whether full line completion is enabled for it.
   */
  private val LANG_SETTINGS = ObjectListEventField("lang_settings", EventFields.Language, EventFields.Enabled)
  private val THIRD_PARTY_CONFLICT = EventFields.Boolean("third_party_conflict")

  private val SETTINGS_STATE = GROUP.registerVarargEvent(
    "settings",
    LANG_SETTINGS,
    THIRD_PARTY_CONFLICT
  )

  override fun getGroup() = GROUP

  /**
   * Builds a fresh snapshot on every call, and the returned set always holds exactly one event.
   */
  override fun getMetrics(): Set<MetricEvent> {
    return setOf(
      SETTINGS_STATE.metric(
        LANG_SETTINGS with FullLineLanguageSupporter.supportedLanguages().mapNotNull { langId ->
          val language = Language.findLanguageByID(langId) ?: return@mapNotNull null
          // Ids that no registered Language matches are skipped, so the list can be shorter than
          // the supported ids, or empty if none resolve.
          ObjectEventData(
            EventFields.Language with language,
            EventFields.Enabled with FullLineSettings.getInstance().isEnabled(language)
          )
        },
        THIRD_PARTY_CONFLICT with MLCompletionThirdPartyConflictSupport.getInstance().conflictExists(),
      ),
    )
  }
}
