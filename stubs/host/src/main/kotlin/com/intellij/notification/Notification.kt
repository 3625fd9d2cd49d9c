// Stand-in for the IDE host: notifications, recorded and printed when shown, with invocable actions.
package com.intellij.notification

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.project.Project
import java.awt.EventQueue
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION }

/** Marks a notification whose balloon shows its whole content. */
interface NotificationFullContent

open class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
    val actions: MutableList<AnAction> = CopyOnWriteArrayList()

    @Volatile
    var isExpired: Boolean = false
        private set

    fun addActions(actions: Collection<AnAction>): Notification = also { this.actions.addAll(actions) }

    /**
     * Ignores the flag and returns this unchanged, while the platform's setImportant marks the
     * notification as important.
     */
    fun setImportant(important: Boolean): Notification = this

    fun notify(project: Project?) = Notifications.Bus.notify(this, project)

    /**
     * Only sets the flag; the platform's expire also hides the notification's balloon.
     */
    fun expire() {
        isExpired = true
    }

    companion object {
        @JvmField
        val KEY: DataKey<Notification> = DataKey("Notification")

        /** Runs one of the notification's actions on the event dispatch thread, as a click on it does. */
        @JvmStatic
        fun fire(notification: Notification, action: AnAction) {
            val event = AnActionEvent(null, mapOf(KEY.name to notification))
            if (EventQueue.isDispatchThread()) action.actionPerformed(event) else EventQueue.invokeAndWait { action.actionPerformed(event) }
        }
    }
}

class NotificationGroup(val displayId: String) {
    fun createNotification(title: String, content: String, type: NotificationType): Notification = Notification(displayId, title, content, type)
}

class NotificationGroupManager private constructor() {
    /** The group registered in plugin.xml under the id. */
    fun getNotificationGroup(groupId: String): NotificationGroup {
        val registered = PluginDescriptor.main.extensions["com.intellij.notificationGroup"].orEmpty().any { it.attr("id") == groupId }
        require(registered) { "Notification group $groupId is not registered" }
        return NotificationGroup(groupId)
    }

    companion object {
        private val instance = NotificationGroupManager()

        @JvmStatic
        fun getInstance(): NotificationGroupManager = instance
    }
}

/** An action of a notification, which gets the notification it was clicked in. */
abstract class NotificationAction(text: String?) : AnAction(text) {
    final override fun actionPerformed(e: AnActionEvent) = actionPerformed(e, requireNotNull(e.getData(Notification.KEY)))

    abstract fun actionPerformed(e: AnActionEvent, notification: Notification)

    companion object {
        @JvmStatic
        fun create(text: String, action: (AnActionEvent, Notification) -> Unit): NotificationAction = object : NotificationAction(text) {
            override fun actionPerformed(e: AnActionEvent, notification: Notification) = action(e, notification)
        }

        @JvmStatic
        fun createSimple(text: String, action: () -> Unit): NotificationAction = object : NotificationAction(text) {
            override fun actionPerformed(e: AnActionEvent, notification: Notification) = action()
        }
    }
}

interface Notifications {
    /** Shows notifications: each is printed and kept in [shown]. */
    object Bus {
        val shown: MutableList<Notification> = CopyOnWriteArrayList()

        @JvmStatic
        fun notify(notification: Notification, project: Project? = null) {
            shown += notification
            // Prints the notification to standard output and keeps it in shown, whereas the
            // platform publishes it on the message bus to be shown in the IDE.
            println("[${notification.type}] ${notification.title}: ${notification.content} ${notification.actions.map { it.templateText }}")
        }
    }
}
