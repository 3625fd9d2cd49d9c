// Stand-in for the IDE host: a list renderer that fills a label for each item.
package com.intellij.ui

import com.intellij.ui.components.JBLabel
import java.awt.Component
import javax.swing.JList
import javax.swing.ListCellRenderer

class SimpleListCellRenderer<T> private constructor(private val updater: (JBLabel, T, Int) -> Unit) : ListCellRenderer<T> {
    override fun getListCellRendererComponent(list: JList<out T>?, value: T, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component =
        JBLabel().also { if (value != null) updater(it, value, index) }

    companion object {
        fun <T> create(updater: (JBLabel, T, Int) -> Unit): SimpleListCellRenderer<T> = SimpleListCellRenderer(updater)
    }
}
