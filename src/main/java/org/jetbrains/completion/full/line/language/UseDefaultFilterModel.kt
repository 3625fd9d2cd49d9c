/*
 * Sets the passed settings' filterModelState to UseDefault and assigns nothing else; fits wherever
 * a settings-to-Unit function is expected.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

internal object UseDefaultFilterModel : (FullLineLanguageSettings) -> Unit {
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.UseDefault
    }
}
