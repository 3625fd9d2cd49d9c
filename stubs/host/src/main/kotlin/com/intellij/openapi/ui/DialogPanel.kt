// Stand-in for the IDE host: a panel built by the settings UI builder that applies and resets its bindings.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

class DialogPanel(
    content: JComponent,
    private val onReset: () -> Unit,
    private val onApply: () -> Unit,
    private val onIsModified: () -> Boolean,
) : JPanel(BorderLayout()) {
    init {
        add(content, BorderLayout.NORTH)
    }

    fun reset() = onReset()

    fun apply() = onApply()

    fun isModified(): Boolean = onIsModified()
}
