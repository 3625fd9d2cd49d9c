/*
 * Decides whether local completion models may be downloaded for a language, and asks the user
 * through a balloon notification when they may not. Consent comes from a persisted policy, from a
 * transient per-language set that holds a grant only while a callback runs, and from CI and EAP
 * overrides. The time each language was last prompted is persisted by language id, so the prompt
 * appears at most once per 30 days for each language. The policy setter asserts the event dispatch
 * thread, so policy changes must come from there.
 */
package org.jetbrains.completion.full.line.local.files

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.MLCompletionNotifications
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.application.ex.ApplicationManagerEx
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.xmlb.XmlSerializerUtil
import com.intellij.util.xmlb.annotations.MapAnnotation
import com.intellij.util.xmlb.annotations.Property
import com.intellij.util.xmlb.annotations.Transient
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.jetbrains.completion.full.line.FullLineNotifications
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.FullLineBundle

@Service(Service.Level.APP)
@State(name = "DownloadModelConsentState", storages = [Storage("full.line.xml", roamingType = RoamingType.DISABLED)])
internal class LocalModelsDownloadConsentManager : PersistentStateComponent<LocalModelsDownloadConsentManager> {
  /**
   * Volatile so that reads from other threads see the latest value written on the event dispatch
   * thread.
   */
  @Volatile
  @Property
  var consentPolicy: DownloadModelConsentPolicy = defaultPolicy()
    set(value) {
      ThreadingAssertions.assertEventDispatchThread()
      field = value
    }

  /**
   * A missing entry reads as 0 in shouldNotificationBeShown, so the first check for a language
   * always passes the period.
   */
  @Property
  @MapAnnotation(keyAttributeName = "language", valueAttributeName = "lastNotificationTimestamp")
  private val lastNotificationTimestamps: MutableMap<String, Long> = LinkedHashMap()

  /**
   * Not persisted; holds languages granted temporarily while a callback runs.
   */
  @Transient
  private val consentedLanguages: MutableSet<Language> = LinkedHashSet()

  fun isConsented(language: Language): Boolean {
    // Outside quality gates, a TeamCity build never consents, and this check runs ahead of the EAP
    // override.
    if (isUnderTeamCity() && !isInQG()) {
      return false
    }

    if (application.isEAP == true) {
      return true
    }

    // Under ASK_BEFORE_DOWNLOAD or MANUALLY, a language passes only while it holds a temporary
    // grant.
    return consentPolicy == DownloadModelConsentPolicy.AUTOMATICALLY || consentedLanguages.contains(language)
  }

  private fun isUnderTeamCity(): Boolean = System.getenv("TEAMCITY_VERSION") != null

  private fun isInQG(): Boolean = System.getenv("TEAMCITY_QUALITY_GATES") != null

  fun withRequestingConsent(language: Language, onConsentGranted: () -> Unit) {
    if (isConsented(language)) {
      onConsentGranted()
      return
    }

    if (isConsentCompletelyRefused()) return

    // This call records the current time as soon as the prompt is due, so a return at the
    // first-session check below still uses up that language's 30-day window.
    if (!shouldNotificationBeShown(language)) return

    if (ConfigImportHelper.isFirstSession() || ConfigImportHelper.isConfigImported()) return

    FullLineNotifications.showFullContentBalloon(
      project = null,
      title = FullLineBundle.message("full.line.ask.download.model.title"),
      content = FullLineBundle.message("full.line.ask.download.model.content", language.displayName),
      type = NotificationType.INFORMATION,
      MLCompletionNotifications.action(FullLineBundle.message("full.line.ask.download.model.action.consented.content")) { _, notification ->
        // consent is granted only for the duration of this single call
        grantLanguageConsent(language)
        try {
          onConsentGranted()
        }
        finally {
          // Runs in finally so that the temporary grant ends even if the callback throws.
          withdrawLanguageConsent(language)
          notification.expire()
        }
      },
      MLCompletionNotifications.action(FullLineBundle.message("full.line.ask.download.model.action.consent.automatic.content")) { _, notification ->
        try {
          // The policy is set before the callback, so inside it isConsented is true for every
          // language, and later calls skip the prompt.
          consentPolicy = DownloadModelConsentPolicy.AUTOMATICALLY
          onConsentGranted()
        }
        finally {
          notification.expire()
        }
      },
      MLCompletionNotifications.action(FullLineBundle.message("full.line.ask.download.model.action.consent.manual.content")) { _, notification ->
        consentPolicy = DownloadModelConsentPolicy.MANUALLY

        // Once the policy is MANUALLY, withRequestingConsent returns early without prompting.
        notification.expire()
      }
    )
  }

  /**
   * Grants consent without prompting, even under ASK_BEFORE_DOWNLOAD, and holds the grant only for
   * the duration of the callback.
   */
  fun withGrantingConsent(language: Language, onConsentGranted: () -> Unit) {
    if (isConsented(language)) {
      onConsentGranted()
      return
    }
    else {
      grantLanguageConsent(language)
      try {
        onConsentGranted()
      }
      finally {
        withdrawLanguageConsent(language)
      }
    }
  }

  private fun grantLanguageConsent(language: Language) {
    // Throws IllegalStateException when the policy is MANUALLY.
    check(!isConsentCompletelyRefused())

    consentedLanguages += language
  }

  private fun withdrawLanguageConsent(language: Language) {
    check(!isConsentCompletelyRefused())

    // Withdrawing a language that holds no grant throws IllegalStateException.
    check(language in consentedLanguages)
    consentedLanguages -= language
  }

  private fun isConsentCompletelyRefused(): Boolean = consentPolicy == DownloadModelConsentPolicy.MANUALLY

  // Remembers the time of the notification only when it is due to be shown.
  private fun shouldNotificationBeShown(language: Language): Boolean {
    val lastTimestamp = lastNotificationTimestamps[language.id] ?: 0L
    val currentTime = System.currentTimeMillis()
    // Example: if the last prompt was at T, then at T plus 31 days the elapsed 31 days exceed 30,
    // so this returns true and stores the current time; at T plus 10 days it returns false and
    // leaves the stored time unchanged.
    return ((currentTime - lastTimestamp).toDuration(DurationUnit.MILLISECONDS) > notificationPeriodDuration)
      .also { if (it) lastNotificationTimestamps[language.id] = currentTime }
  }

  override fun getState(): LocalModelsDownloadConsentManager = this

  override fun loadState(state: LocalModelsDownloadConsentManager) {
    // Copies the persisted fields onto this instance.
    XmlSerializerUtil.copyBean(state, this)
  }

  companion object {
    fun getInstance(): LocalModelsDownloadConsentManager {
      val clazz = LocalModelsDownloadConsentManager::class.java
      return ApplicationManager.getApplication().getService(clazz)
             ?: throw RuntimeException("Cannot find service ${clazz.name} (classloader=${clazz.classLoader}, client=${ClientId.currentOrNull})")
    }

    private val notificationPeriodDuration = 30.toDuration(DurationUnit.DAYS)

    /**
     * Unit tests and integration tests default to MANUALLY, which suppresses the prompt;
     * marketplace builds download automatically, and other builds ask first.
     */
    private fun defaultPolicy(): DownloadModelConsentPolicy =
      if (!application.isUnitTestMode && !ApplicationManagerEx.isInIntegrationTest()) {
        if (FullLinePluginInfo.isMarketplaceBuild()) DownloadModelConsentPolicy.AUTOMATICALLY
        else DownloadModelConsentPolicy.ASK_BEFORE_DOWNLOAD
      }
      else {
        DownloadModelConsentPolicy.MANUALLY
      }
  }
}
