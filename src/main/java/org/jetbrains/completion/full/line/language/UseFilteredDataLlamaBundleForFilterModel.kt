package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.ModelType

/**
 * Same two assignments as UseFilteredDataLlamaBundle; it mutates the passed settings in place.
 */
internal object UseFilteredDataLlamaBundleForFilterModel : (ModelSettings) -> Unit {
    /**
     * Keeping this bundle string equal to the one in UseFilteredDataLlamaBundle keeps entries 41
     * and 42 on the same bundle.
     */
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.33-native-llama-bundle"
        settings.modelType = ModelType.LocalNativeLlama
    }
}
