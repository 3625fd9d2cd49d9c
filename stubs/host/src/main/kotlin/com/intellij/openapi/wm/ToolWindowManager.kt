// Stand-in for the IDE host: the tool windows of a project, made on first request by the factories registered in plugin.xml.
package com.intellij.openapi.wm

import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.project.Project
import com.intellij.ui.content.ContentManager
import java.util.concurrent.ConcurrentHashMap

class ToolWindow internal constructor(val id: String) {
    val contentManager: ContentManager = ContentManager()
}

interface ToolWindowFactory {
    fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}

class ToolWindowManager(private val project: Project) {
    private val toolWindows = ConcurrentHashMap<String, ToolWindow>()

    /** The tool window registered under the id, with the content its factory made; null if none is registered. */
    fun getToolWindow(id: String): ToolWindow? {
        val registered = PluginDescriptor.main.extensions["com.intellij.toolWindow"].orEmpty().firstOrNull { it.attr("id") == id } ?: return null
        return toolWindows.computeIfAbsent(id) {
            ToolWindow(id).also { (PluginDescriptor.instantiate(registered.attr("factoryClass")) as ToolWindowFactory).createToolWindowContent(project, it) }
        }
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): ToolWindowManager = project.service()
    }
}
