package com.intellij.ml.inline.completion.impl.configuration

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service

/**
 * Settings shared by the ML inline completions: whether typing triggers a suggestion, and whether
 * a hint is shown with it.
 */
@State(name = "MLCompletionSettings", storages = [Storage("ml.completion.xml")])
class MLCompletionSettings : PersistentStateComponent<MLCompletionSettings.State> {
    /**
     * These defaults apply when nothing is stored: both options are on.
     */
    class State {
        var triggerOnTypings: Boolean = true
        var showInlineHint: Boolean = true
    }

    private var settingsState = State()

    override fun getState(): State = settingsState

    override fun loadState(state: State) {
        // The loaded object is kept as it is, not copied, so getState returns that same object.
        settingsState = state
    }

    companion object {
        fun getInstance(): MLCompletionSettings = service()
    }
}
