/*
 * Holds mutable per-language completion settings. By default the debounce delay is 150 ms, the
 * minimum length is 3 and the filter model is disabled. updateInExperiment lets the language's
 * experiment state rewrite these values.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language
import com.intellij.openapi.util.NlsSafe

/**
 * Keep settings for language
 *
 * @property inlineDebouncePolicy inline debounce policy
 */
data class FullLineLanguageSettings(
    val inlineDebouncePolicy: InlineDebouncePolicy = InlineDebouncePolicy(),
    var minLengthForNotValuableFilter: Int = 3,
    var filterModelState: FilterModelState = FilterModelState.Disabled,
    @Suppress("unused")
    @NlsSafe
    val customName: String? = null,
) {
    data class InlineDebouncePolicy(
        var delayBeforeInvocationMs: Int = 150,
        var minTimeToShowMs: Int = 0,
    )

    fun updateInExperiment(language: Language) {
        /**
         * The experiment's languageSettingsSetup runs on this instance only when a supporter is
         * registered for the language; a null setup leaves it unchanged.
         */
        FullLineLanguageSupporter.getInstance(language)?.let {
            FullLineLanguageSupporter.getExperimentState(language).languageSettingsSetup?.invoke(this)
        }
    }
}
