// Stand-in for the IDE host: settings pages, and showing one in a window.
package com.intellij.openapi.options

import com.intellij.openapi.extensions.PluginDescriptor
import com.intellij.openapi.extensions.attr
import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.GraphicsEnvironment
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities

interface Configurable {
    val displayName: String

    fun createComponent(): JComponent

    fun isModified(): Boolean

    fun apply()

    fun reset()
}

interface SearchableConfigurable : Configurable {
    val id: String

    val helpTopic: String?
}

class ShowSettingsUtil private constructor() {
    /** Shows the registered settings page of this class in a window with an Apply button; a headless host prints its name. */
    fun <T : Configurable> showSettingsDialog(project: Project?, configurableClass: Class<T>) {
        val registered = PluginDescriptor.main.extensions["com.intellij.applicationConfigurable"].orEmpty()
            .mapNotNull { it.attr("instance") }
            .map { Class.forName(it) }
            .firstOrNull { configurableClass.isAssignableFrom(it) } ?: return
        val configurable = PluginDescriptor.instantiate(registered.name) as Configurable
        if (GraphicsEnvironment.isHeadless()) {
            println("Settings: ${configurable.displayName}")
            return
        }
        SwingUtilities.invokeLater {
            val content = configurable.createComponent()
            configurable.reset()
            JFrame(configurable.displayName).apply {
                contentPane = JPanel(BorderLayout()).apply {
                    add(content, BorderLayout.CENTER)
                    // Apply is always enabled and never consults isModified(), whereas the
                    // platform's settings dialog enables Apply only while isModified() returns
                    // true.
                    add(JButton("Apply").apply { addActionListener { configurable.apply() } }, BorderLayout.SOUTH)
                }
                pack()
                isVisible = true
            }
        }
    }

    companion object {
        private val instance = ShowSettingsUtil()

        @JvmStatic
        fun getInstance(): ShowSettingsUtil = instance
    }
}
