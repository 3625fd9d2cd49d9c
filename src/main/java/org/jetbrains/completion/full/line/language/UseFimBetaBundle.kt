/*
 * Sets the beta native bundle version and turns fimModel on; modelType is not assigned here.
 */
package org.jetbrains.completion.full.line.language

internal object UseFimBetaBundle : (ModelSettings) -> Unit {
    override fun invoke(settings: ModelSettings) {
        settings.nativeLLaMAVersion = "0.1.135-native-llama-bundle-beta"
        settings.fimModel = true
    }
}
