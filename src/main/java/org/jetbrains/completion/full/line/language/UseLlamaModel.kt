/*
 * Switches the passed settings to LocalNativeLlama without touching the bundle version or
 * ragEnabled.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.ModelType

internal object UseLlamaModel : (ModelSettings) -> Unit {
    override fun invoke(settings: ModelSettings) {
        settings.modelType = ModelType.LocalNativeLlama
    }
}
