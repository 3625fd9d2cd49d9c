package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

/**
 * Assigns UseDefault to the filter model state only, same as ExperimentStateClosure5 and
 * ExperimentStateClosure7.
 */
internal object ExperimentStateClosure9 : (FullLineLanguageSettings) -> Unit {
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.UseDefault
    }
}
