/*
 * Base for internal actions whose visibility update runs on a background thread.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.registry.Registry

abstract class InternalGenerationAction : AnAction() {
    override fun getActionUpdateThread() = ActionUpdateThread.BGT

    /**
     * With no project open, the action is hidden everywhere.
     */
    override fun update(e: AnActionEvent) {
        // Always shown in the main menu; elsewhere only when diagnostics are enabled
        val isVisible = when {
            e.project == null -> false
            e.place == ActionPlaces.MAIN_MENU -> true
            else -> Registry.`is`("ai.completion.enable.diagnostics")
        }
        e.presentation.setEnabledAndVisible(isVisible)
    }
}
