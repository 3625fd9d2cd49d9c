package org.jetbrains.completion.full.line.language

import org.jetbrains.completion.full.line.models.ModelType

/**
 * Same two assignments as UseFilteredDataLlamaBundle, applied directly to the passed settings.
 */
internal object UseFilteredDataLlamaBundleForV2FilterModel : (ModelSettings) -> Unit {
    /**
     * Entry 43 uses this together with UseFilterModelVersion2. Its bundle string equals the one
     * used by entries 41 and 42.
     */
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.33-native-llama-bundle"
        settings.modelType = ModelType.LocalNativeLlama
    }
}
