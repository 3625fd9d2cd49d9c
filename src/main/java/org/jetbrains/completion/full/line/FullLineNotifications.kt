/*
 * Shows the plugin's balloon notifications through one notification group that is looked up when
 * the object is first used. The internal helper posts an information balloon with two actions,
 * marked important. One action reveals a generated context file and the other opens an issue
 * template in the browser. Full-content balloons are delegated to the shared ML completion helper,
 * and their default follow-up only marks the notification important. The top-level handlers hold
 * the action bodies.
 */
package org.jetbrains.completion.full.line

import com.intellij.ide.BrowserUtil
import com.intellij.ide.actions.RevealFileAction
import com.intellij.ml.inline.completion.impl.MLCompletionNotifications
import com.intellij.notification.Notification
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import java.io.File
import java.net.URI
import org.jetbrains.completion.full.line.settings.FullLineBundle

object FullLineNotifications {
  /**
   * Resolved by id when the object initializes; each balloon created here comes from this group or
   * is passed it.
   */
  private val group = NotificationGroupManager.getInstance().getNotificationGroup("Full Line Completion Plugin")

  object Internal {
    // Synchronized on the Internal object, so concurrent callers post these balloons one at a
    // time.
    @Synchronized
    fun showGenerateFLContextAction(project: Project, contextFile: File, issueTemplateUri: URI) {
      showBalloon(
        project,
        FullLineBundle.message("full.line.notifications.generate.context.title"),
        FullLineBundle.message("full.line.notifications.generate.context.text"),
        NotificationType.INFORMATION,
        MLCompletionNotifications.action(FullLineBundle.message("full.line.notifications.generate.context.button.context")) {
          generateContextActionHandler(contextFile)
        },
        MLCompletionNotifications.action(FullLineBundle.message("full.line.notifications.generate.context.button.issue")) {
          issueTemplateActionHandler(issueTemplateUri)
        },
      ).setImportant(true)
    }
  }

  private fun showBalloon(project: Project, @NlsContexts.NotificationTitle title: String, @NlsContexts.NotificationContent content: String,
                          type: NotificationType, vararg actions: AnAction): Notification {
    return group.createNotification(title, content, type).also {
      // Actions are attached only when some were passed; with none, the balloon carries just its
      // title and content.
      if (actions.isNotEmpty()) {
        it.addActions(actions.toList())
      }
      it.notify(project)
    }
  }

  /**
   * Forwards to the shared helper with this plugin's group; block defaults to marking the
   * notification important, and callers may pass their own.
   */
  fun showFullContentBalloon(
    project: Project?,
    @NlsContexts.NotificationTitle title: String,
    @NlsContexts.NotificationContent content: String,
    type: NotificationType,
    vararg actions: AnAction,
    block: (Notification) -> Unit = ::showFullContentBalloonBlock,
  ) = MLCompletionNotifications.showFullContentBalloon(group, project, title, content, type, *actions, block = block)
}

/**
 * The default follow-up of a full-content balloon: it is marked important, so it stays until one of
 * its actions is chosen.
 */
internal fun showFullContentBalloonBlock(notification: Notification) {
  notification.setImportant(true)
}

/**
 * Shows the generated context file in the file manager.
 */
internal fun generateContextActionHandler(contextFile: File) {
  RevealFileAction.openFile(contextFile)
}

/**
 * Opens the issue template in the browser.
 */
internal fun issueTemplateActionHandler(issueTemplateUri: URI) {
  BrowserUtil.browse(issueTemplateUri)
}
