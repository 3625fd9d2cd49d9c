// Stand-in for the IDE host: actions and the events that carry their project and data.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import javax.swing.Icon

abstract class AnAction(val templateText: String? = null, val description: String? = null, val icon: Icon? = null) {
    abstract fun actionPerformed(e: AnActionEvent)

    /** Shows or hides the action for the event's place; the host calls it before showing the action. */
    open fun update(e: AnActionEvent) = Unit

    open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT
}

class DataKey<T>(val name: String)

class AnActionEvent(val project: Project?, private val data: Map<String, Any?> = emptyMap(), val place: String = ActionPlaces.UNKNOWN) {
    val presentation: Presentation = Presentation()

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: DataKey<T>): T? = data[key.name] as T?
}
