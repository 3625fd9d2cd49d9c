/*
 * Two editor actions of ML completion: one opens the ML completion settings page for the project
 * it was built with, and the other flips whether suggestions show their hint.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.ml.inline.completion.impl.configuration.MLCompletionConfigurableBase
import com.intellij.ml.inline.completion.impl.configuration.MLCompletionSettings
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project

/**
 * Opens the settings page of ML completion.
 */
class MLCompletionGoToSettingsAction(private val project: Project?) : AnAction("Settings") {
    override fun actionPerformed(e: AnActionEvent) {
        // The page is looked up by its configurable class, so the dialog opens directly on that
        // page.
        ShowSettingsUtil.getInstance().showSettingsDialog(project, MLCompletionConfigurableBase::class.java)
    }
}

/**
 * Turns the hint shown with a suggestion on or off.
 */
class MLCompletionSwitchInlineHintAction : AnAction("Switch hint") {
    override fun actionPerformed(e: AnActionEvent) {
        val state = MLCompletionSettings.getInstance().state
        // The value is written straight into the shared settings state, so each run inverts it and
        // two runs restore the first value.
        state.showInlineHint = !state.showInlineHint
    }
}
