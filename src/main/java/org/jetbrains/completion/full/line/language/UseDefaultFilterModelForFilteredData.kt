/*
 * Writes UseDefault into filterModelState, the same single assignment UseDefaultFilterModel makes,
 * so applying either to one settings object gives the same result.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

internal object UseDefaultFilterModelForFilteredData : (FullLineLanguageSettings) -> Unit {
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.UseDefault
    }
}
