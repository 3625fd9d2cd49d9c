// Stand-in for the IDE host: the loaded plug-ins, which are the plugin.xml files on the class path.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.PluginId

interface IdeaPluginDescriptor {
    val pluginId: PluginId
    val version: String
    val isBundled: Boolean
    val pluginPath: java.nio.file.Path
}

object PluginManagerCore {
    /**
     * Only this plug-in's own id is found here; the IDE finds any loaded plug-in.
     */
    @JvmStatic
    fun getPlugin(id: PluginId?): IdeaPluginDescriptor? = PluginDescriptor.main.takeIf { it.pluginId.idString == id?.idString }
}
