/*
 * Once per application, offers a dialog asking the user to allow sending usage statistics when a
 * project opens. execute returns early if shouldSkip is true or there is no default
 * usage-statistics consent. Otherwise, on the UI thread, it records that the question was asked
 * and then shows the dialog. The dialog's exit code decides whether a changed consent is saved.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.ide.gdpr.Consent
import com.intellij.ide.gdpr.ConsentOptions
import com.intellij.ide.util.PropertiesComponent
import com.intellij.internal.statistic.utils.StatisticsUploadAssistant
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.AppUIUtil
import com.intellij.ui.scale.JBUIScale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.FullLineBundle

@Suppress("UnstableApiUsage")
private class SendingLogsRequestActivity : ProjectActivity {

  companion object {
    private const val ALREADY_ASKED_PROPERTY = "full.line.logs.sending.asked"
  }

  override suspend fun execute(project: Project) {
    if (shouldSkip()) {
      return
    }

    val consent = ConsentOptions.getInstance().defaultUsageStatsConsent ?: return

    withContext(Dispatchers.EDT) {
      // Set before the dialog opens, so a dismissed dialog still counts as asked and later project
      // openings skip the question.
      PropertiesComponent.getInstance().setValue(ALREADY_ASKED_PROPERTY, true)
      askToEnableSending(project, consent)
    }
  }

  private fun shouldSkip(): Boolean =
    ApplicationManager.getApplication().isHeadlessEnvironment
        || FullLinePluginInfo.isBundled()
        || StatisticsUploadAssistant.isSendAllowed()
        || PropertiesComponent.getInstance().getBoolean(ALREADY_ASKED_PROPERTY)

  private fun askToEnableSending(project: Project?, consent: Consent) {
    val dialog = AskToEnableSendingDialog(project, consent)
    dialog.title = FullLineBundle.message("full.line.ask.for.logs.dialog.title")

    dialog.pack()
    // Adds room below the packed height; at a 2x UI scale this adds 150 pixels.
    dialog.setSize(dialog.window.width, dialog.window.height + JBUIScale.scale(75))
    dialog.show()

    val exitCode = dialog.exitCode
    // Dialog was dismissed without a choice: keep the consent as it is
    if (exitCode == DialogWrapper.CANCEL_EXIT_CODE) return

    // Only OK gives an accepted consent; any other non-cancel code, such as the one from the
    // do-not-send button, gives a declined one.
    val newConsent = consent.derive(exitCode == DialogWrapper.OK_EXIT_CODE)
    AppUIUtil.saveConsents(listOf(newConsent))
  }
}
