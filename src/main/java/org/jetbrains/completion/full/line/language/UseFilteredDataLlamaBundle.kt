/*
 * Pins the native bundle version string and switches modelType to LocalNativeLlama, mutating the
 * passed ModelSettings in place.
 */
package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.ModelType

internal object UseFilteredDataLlamaBundle : (ModelSettings) -> Unit {
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.33-native-llama-bundle"
        settings.modelType = ModelType.LocalNativeLlama
    }
}
