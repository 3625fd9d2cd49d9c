package org.jetbrains.completion.full.line.language

/**
 * Same two assignments as ExperimentStateClosure3: beta bundle plus the fimModel flag.
 */
internal object ExperimentStateClosure8 : (ModelSettings) -> Unit {
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.135-native-llama-bundle-beta"
        settings.fimModel = true
    }
}
