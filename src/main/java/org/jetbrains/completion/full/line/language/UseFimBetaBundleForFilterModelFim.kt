package org.jetbrains.completion.full.line.language

/**
 * Same two assignments as UseFimBetaBundle: beta bundle plus the fimModel flag.
 */
internal object UseFimBetaBundleForFilterModelFim : (ModelSettings) -> Unit {
    /**
     * FullLineLlamaFilterModelFim uses this object, and it does not change modelType either.
     */
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.135-native-llama-bundle-beta"
        settings.fimModel = true
    }
}
