// Stand-in for the IDE host: listeners of plug-in installs and enable-state changes; this host changes no plug-in, so none is ever called.
package com.intellij.ide.plugins

interface PluginStateListener

interface PluginEnableStateChangedListener

object PluginInstaller {
    @JvmStatic
    fun addStateListener(listener: PluginStateListener) = Unit
}

object DynamicPluginEnabler {
    @JvmStatic
    fun addPluginStateChangedListener(listener: PluginEnableStateChangedListener) = Unit
}
