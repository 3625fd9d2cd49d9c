package com.intellij.ml.inline.completion.impl

import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationFullContent
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

/**
 * Notification helpers shared by the inline-completion plug-ins: actions made from lambdas and
 * balloons that show their whole content.
 */
object MLCompletionNotifications {
    /**
     * The handler gets neither the event nor the notification.
     */
    fun action(text: String, handler: () -> Unit): AnAction = NotificationAction.createSimple(text, handler)

    /**
     * The handler also gets the notification the action was clicked in, e.g. to expire it.
     */
    fun action(text: String, handler: (AnActionEvent, Notification) -> Unit): AnAction = NotificationAction.create(text, handler)

    /**
     * Shows a balloon of the group with the actions; [block] is applied to the notification before
     * it is shown.
     */
    fun showFullContentBalloon(
        group: NotificationGroup,
        project: Project?,
        title: String,
        content: String,
        type: NotificationType,
        vararg actions: AnAction,
        block: (Notification) -> Unit,
    ): Notification =
        FullContentNotification(group.displayId, title, content, type).also {
            // Actions are added before block runs, so block sees them and may add more.
            it.addActions(actions.toList())
            block(it)
            // The notification is shown only after block returns; if block throws, it is never
            // shown.
            it.notify(project)
        }

    /**
     * Implementing NotificationFullContent makes the balloon show its whole content instead of
     * truncating it.
     */
    private class FullContentNotification(groupId: String, title: String, content: String, type: NotificationType) :
        Notification(groupId, title, content, type), NotificationFullContent
}
