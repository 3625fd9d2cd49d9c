/*
 * Fills the tool window with one content built on the application-level diagnostics console, so
 * the window in every project shows the same shared text.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.logs

import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.ContentFactory

/**
 * Fills the "ML Completion Diagnostics" tool window with the diagnostics console.
 */
class MLCompletionDiagnosticsToolWindowFactory : ToolWindowFactory, DumbAware {
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        val window = MLCompletionFullLogsWindow(MLCompletionDiagnosticsService.getInstance().console)
        // The content gets no display name (null) and is not lockable (false).
        toolWindow.contentManager.addContent(ContentFactory.getInstance().createContent(window, null, false))
    }
}
