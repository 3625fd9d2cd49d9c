// Stand-in for the IDE host: the plug-in manager page; this host has none and prints which plug-ins it would show.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.project.Project

object PluginManagerConfigurable {
    @JvmStatic
    fun showPluginConfigurable(project: Project?, pluginIds: Collection<PluginId>) {
        println("Plugins: ${pluginIds.joinToString { it.idString }}")
    }
}
