package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.layout.ComponentPredicate
import javax.swing.JComponent

/**
 * A settings page of ML completion: a switch and the content it enables, bound to the settings.
 */
abstract class MLCompletionConfigurableBase : SearchableConfigurable {
    /**
     * Null until createComponent runs; before that, isModified is false and apply and reset do
     * nothing.
     */
    private var dialogPanel: DialogPanel? = null

    /**
     * Builds the page; the predicate tells whether its switch is on.
     */
    abstract fun Panel.createSwitchableContent(): ComponentPredicate

    /**
     * Each call builds a new panel, and that panel replaces the previous one as the bound panel.
     */
    override fun createComponent(): JComponent = panel { createSwitchableContent() }.also { dialogPanel = it }

    override fun isModified(): Boolean = dialogPanel?.isModified() ?: false

    override fun apply() {
        dialogPanel?.apply()
    }

    override fun reset() {
        dialogPanel?.reset()
    }
}
