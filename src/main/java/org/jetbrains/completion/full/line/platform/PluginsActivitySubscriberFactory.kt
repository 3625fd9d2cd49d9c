/*
 * Registers one listener for both plugin enable-state and install-state events, and subclasses
 * supply it.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.ide.plugins.DynamicPluginEnabler
import com.intellij.ide.plugins.PluginEnableStateChangedListener
import com.intellij.ide.plugins.PluginInstaller
import com.intellij.ide.plugins.PluginStateListener

internal abstract class PluginsActivitySubscriberFactory<T> where T : PluginStateListener, T : PluginEnableStateChangedListener {

    protected abstract fun createSubscriber(): T

    /**
     * Each call creates and registers a new subscriber, so calling twice leaves two listeners
     * registered.
     */
    fun subscribe() {
        val subscriber = createSubscriber()
        DynamicPluginEnabler.addPluginStateChangedListener(subscriber)
        PluginInstaller.addStateListener(subscriber)
    }
}
