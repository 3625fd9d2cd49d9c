// Stand-in for the IDE host: a modal dialog with panels and buttons, closed with an exit code.
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.BorderLayout
import java.awt.FlowLayout
import java.awt.Window
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel

abstract class DialogWrapper(project: Project?, canBeParent: Boolean) {
    private val dialog = JDialog(null as Window?, "", java.awt.Dialog.ModalityType.APPLICATION_MODAL)

    /** The default actions are made as the base class is constructed, before the subclass's properties are set. */
    init {
        createDefaultActions()
    }

    var exitCode: Int = CANCEL_EXIT_CODE
        private set

    var title: String
        get() = dialog.title
        set(value) {
            dialog.title = value
        }

    val window: Window get() = dialog

    protected lateinit var okAction: Action
        private set

    protected open fun createNorthPanel(): JComponent? = null

    protected abstract fun createCenterPanel(): JComponent?

    protected open fun createActions(): Array<Action> = arrayOf(okAction)

    /**
     * Only an OK action is made here, whereas the IDE also makes a Cancel action; closing the
     * window is the only way to cancel.
     */
    protected open fun createDefaultActions() {
        okAction = object : AbstractAction("OK") {
            override fun actionPerformed(e: ActionEvent?) = close(OK_EXIT_CODE)
        }
    }

    protected fun setOKButtonText(text: String) {
        okAction.putValue(Action.NAME, text)
    }

    /** Lays the panels and the buttons into the dialog. */
    protected fun init() {
        dialog.contentPane = JPanel(BorderLayout()).apply {
            createNorthPanel()?.let { add(it, BorderLayout.NORTH) }
            createCenterPanel()?.let { add(it, BorderLayout.CENTER) }
            add(JPanel(FlowLayout(FlowLayout.RIGHT)).apply { createActions().forEach { add(JButton(it)) } }, BorderLayout.SOUTH)
        }
    }

    fun pack() = window.pack()

    fun setSize(width: Int, height: Int) = window.setSize(width, height)

    /** Shows the dialog and returns when it is closed. */
    fun show() {
        window.isVisible = true
    }

    fun close(exitCode: Int) {
        this.exitCode = exitCode
        dialog.dispose()
    }

    companion object {
        const val OK_EXIT_CODE: Int = 0
        const val CANCEL_EXIT_CODE: Int = 1
        const val NEXT_USER_EXIT_CODE: Int = 2
    }
}
