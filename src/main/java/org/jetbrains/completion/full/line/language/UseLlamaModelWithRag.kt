/*
 * Does what UseLlamaModel does, setting LocalNativeLlama, and also turns ragEnabled on in the same
 * settings.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.ModelType

internal object UseLlamaModelWithRag : (ModelSettings) -> Unit {
    override fun invoke(settings: ModelSettings) {
        settings.modelType = ModelType.LocalNativeLlama
        settings.ragEnabled = true
    }
}
