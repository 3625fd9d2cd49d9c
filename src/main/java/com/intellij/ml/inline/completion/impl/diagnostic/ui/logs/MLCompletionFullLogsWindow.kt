package com.intellij.ml.inline.completion.impl.diagnostic.ui.logs

import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsLog
import java.awt.BorderLayout
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * The content of the diagnostics tool window: the whole text of the diagnostics console.
 */
class MLCompletionFullLogsWindow(val content: DiagnosticsLog.Console) : JPanel(BorderLayout()) {
    /**
     * Read-only: the area shows a copy of the console text, so edits would be lost anyway.
     */
    private val text = JTextArea().apply { isEditable = false }

    init {
        add(JScrollPane(text), BorderLayout.CENTER)
    }

    /**
     * The text is taken from the console each time the window is shown.
     */
    override fun addNotify() {
        // Set before super.addNotify so the text is in place when the panel becomes displayable;
        // later console output appears only the next time the window is shown.
        text.text = content.originalDocument.toString()
        super.addNotify()
    }
}
