@file:JvmName("FullLineNotificationsKt")

package org.jetbrains.completion.full.line

import com.intellij.ide.BrowserUtil
import com.intellij.ide.actions.RevealFileAction
import com.intellij.notification.Notification
import java.io.File
import java.net.URI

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
