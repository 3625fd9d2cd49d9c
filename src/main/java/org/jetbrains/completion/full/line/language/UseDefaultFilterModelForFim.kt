package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.language.supporters.FilterModelState
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

/**
 * Assigns UseDefault to the filter model state only, same as UseDefaultFilterModel and
 * UseDefaultFilterModelForRag.
 */
internal object UseDefaultFilterModelForFim : (FullLineLanguageSettings) -> Unit {
    /**
     * Editing this changes only FullLineLlamaFilterModelFim, the one entry that uses it. The other
     * UseDefault hooks are separate objects.
     */
    override fun invoke(settings: FullLineLanguageSettings) {
        settings.filterModelState = FilterModelState.UseDefault
    }
}
