// Stand-in for the IDE host: the tooltip of an inline completion provider, a panel with its name, comment and actions.
package com.intellij.codeInsight.inline.completion.tooltip

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

object InlineCompletionTooltipFactory {
    fun defaultProviderTooltip(title: String, comment: String, icon: Icon, vararg actions: AnAction): JComponent =
        JPanel().apply {
            layout = BoxLayout(this, BoxLayout.Y_AXIS)
            add(JLabel(title, icon, JLabel.LEFT))
            add(JLabel(comment))
            actions.forEach { action ->
                add(JButton(action.templateText, action.icon).apply { addActionListener { action.actionPerformed(AnActionEvent(null)) } })
            }
        }
}
