// Stand-in for the IDE host: actions and the events that carry their project and data.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import javax.swing.Icon

abstract class AnAction(val templateText: String? = null, val description: String? = null, val icon: Icon? = null) {
    abstract fun actionPerformed(e: AnActionEvent)
}

class DataKey<T>(val name: String)

class AnActionEvent(val project: Project?, private val data: Map<String, Any?> = emptyMap()) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(key: DataKey<T>): T? = data[key.name] as T?
}
