/*
 * Selects the second filter model version by setting filterModelState to UseVersion2 on the passed
 * settings; applying it again changes nothing further.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

internal object UseFilterModelVersion2 : (FullLineLanguageSettings) -> Unit {
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.UseVersion2
    }
}
