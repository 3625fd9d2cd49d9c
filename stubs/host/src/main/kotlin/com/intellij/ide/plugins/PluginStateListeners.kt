// Stand-in for the IDE host: listeners of plug-in installs and enable-state changes; this host changes no plug-in, so they are kept and never called.
package com.intellij.ide.plugins

import java.util.concurrent.CopyOnWriteArrayList

interface PluginStateListener

interface PluginEnableStateChangedListener

object PluginInstaller {
    private val stateListeners = CopyOnWriteArrayList<PluginStateListener>()

    @JvmStatic
    fun addStateListener(listener: PluginStateListener) {
        stateListeners += listener
    }
}

object DynamicPluginEnabler {
    private val stateChangedListeners = CopyOnWriteArrayList<PluginEnableStateChangedListener>()

    @JvmStatic
    fun addPluginStateChangedListener(listener: PluginEnableStateChangedListener) {
        stateChangedListeners += listener
    }
}
