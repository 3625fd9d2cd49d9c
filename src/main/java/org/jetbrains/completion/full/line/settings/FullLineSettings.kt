/*
 * Keeps the user's full line settings as one State object that the host saves to and loads from
 * full.line.xml. The getters read that object on each call, so a loaded state takes effect at
 * once. Per-language states are built lazily on first lookup and stored in the same map, which
 * makes them part of the saved state. Answers about the filter model and the FIM model come from
 * the language supporter and its model settings, not from the stored state.
 */
package org.jetbrains.completion.full.line.settings

import com.intellij.lang.Language
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.models.FullLineUXMode

/**
 * The user's full line settings. A language's state starts from its supporter's state, with the
 * overrides of its experiment group.
 */
@State(name = "FullLineSettings", storages = [Storage("full.line.xml")])
class FullLineSettings : PersistentStateComponent<FullLineSettings.State> {
    /**
     * Plain mutable fields with defaults, which hold until the host loads a stored state. Timeouts
     * are kept in milliseconds; for example, 10_000 becomes a 10 s Duration in
     * abortComputationAfter.
     */
    class State {
        var enable: Boolean = true
        var uxMode: FullLineUXMode = FullLineUXMode.Inline
        var abortComputationAfterMs: Long = 10_000
        var silentComputationAfterMs: Long = 1_000
        var maxSimultaneouslyPipelines: Int = 2
        var cachedContexts: Int = 4
        /**
         * Keyed by language id; entries appear here only through getLangState.
         */
        var langStates: MutableMap<String, LangState> = mutableMapOf()
    }

    /**
     * Only loadState replaces it, and getState hands the host this same object, so changes made to
     * it or to its language states are what gets saved.
     */
    var settingsState: State = State()
        private set

    override fun getState(): State = settingsState

    /**
     * Replaces the whole object, so a LangState fetched before loading no longer belongs to the
     * saved map.
     */
    override fun loadState(state: State) {
        settingsState = state
    }

    val isEnabled: Boolean
        get() = settingsState.enable

    val uxMode: FullLineUXMode
        get() = settingsState.uxMode

    val silentComputationAfter: Duration
        get() = settingsState.silentComputationAfterMs.milliseconds

    fun abortComputationAfter(): Duration = settingsState.abortComputationAfterMs.milliseconds

    fun maxSimultaneouslyPipelines(): Int = settingsState.maxSimultaneouslyPipelines

    fun cacheSettings(): CacheSettings = CacheSettings(settingsState.cachedContexts)

    /**
     * Needs both the global switch and the language's own flag; asking creates and stores the
     * language's state if it had none.
     */
    fun isEnabled(language: Language): Boolean = isEnabled && getLangState(language).enabled

    fun getLangState(language: Language): LangState = getLangState(language.id)

    /**
     * The first call stores the default, so later calls return that same instance, and a later
     * change of supporter or experiment group no longer affects it.
     */
    fun getLangState(languageId: String): LangState =
        settingsState.langStates.getOrPut(languageId) { defaultLangState(languageId) }

    fun interruptContextInitialization(language: Language): Boolean = getLangState(language).interruptContextInitialization

    /**
     * A language with no supporter counts as Disabled, so the answer is false.
     */
    fun isFilterModelEnabled(language: Language): Boolean =
        (FullLineLanguageSupporter.getInstance(language)?.languageSettings?.filterModelState ?: FilterModelState.Disabled) != FilterModelState.Disabled

    fun isFimModel(language: Language): Boolean = FullLineLanguageSupporter.modelSettingsFor(language)?.fimModel == true

    /**
     * An unknown id yields a bare LangState with no experiment applied. The supporter's state is
     * copied, so the stored state is a separate object from the supporter's. Experiment fields
     * left null keep the supporter's values; for example, a supporter that is enabled combined
     * with fullLineEnabled = false ends up disabled.
     */
    private fun defaultLangState(languageId: String): LangState {
        val language = Language.findLanguageByID(languageId) ?: return LangState()
        val state = FullLineLanguageSupporter.getInstance(language)?.langState?.copy() ?: LangState()
        val experiment = FullLineLanguageSupporter.getExperimentState(language)
        experiment.fullLineEnabled?.let { state.enabled = it }
        experiment.interruptContextInitialization?.let { state.interruptContextInitialization = it }
        return state
    }

    companion object {
        fun getInstance(): FullLineSettings = service()

        /**
         * The languages whose supporter has its own model.
         */
        val availableLanguagesWithModel: List<Language>
            get() = FullLineLanguageSupporter.supportedLanguagesWithModel().mapNotNull { Language.findLanguageByID(it) }
    }
}
