/*
 * Turns the filter model off by writing Disabled into the passed settings' filterModelState; the
 * object keeps no state.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

internal object DisableFilterModel : (FullLineLanguageSettings) -> Unit {
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.Disabled
    }
}
