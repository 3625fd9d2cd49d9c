/*
 * Holds per-language settings for full-line completion models and turns them into version and
 * local-descriptor objects. An experiment's setup hook may overwrite the mutable fields, so it
 * matters whether it ran before reading them.
 */
package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language
import kotlin.text.Regex
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.ModelsVersions
import org.jetbrains.completion.full.line.language.supporters.ModelsVersionsContext
import org.jetbrains.completion.full.line.models.ModelType
import org.jetbrains.completion.full.line.models.asLocalInferenceType
import org.jetbrains.completion.full.line.settings.NightlySupport

/**
 * Most fields are var, so the hook in updateInExperiment can change them in place; stashRegex and
 * terminateRegex start as the same character class.
 */
data class ModelSettings(
    val language: Language,
    var jvmModelVersion: String? = null,
    var nativeModelVersion: String? = null,
    var nativeLLaMAVersion: String? = null,
    var modelType: ModelType = ModelType.LocalNativeLlama,
    val customTag: String? = null,
    var numIterations: Int = 20,
    var beamSize: Int = 2,
    var useDynamicIterations: Boolean = true,
    var lenPow: Double = 0.7,
    var lenBase: Double = 2.0,
    var stashRegex: Regex = "[\n\u21e5\u21e4\u20b8]".toRegex(),
    var terminateRegex: Regex = "[\n\u21e5\u21e4\u20b8]".toRegex(),
    var ragEnabled: Boolean = NightlySupport.isNightly(),
    val ragSettings: RAGSettings = RAGSettings(20, false, 2, 256, 8, 8, true, 4, 1024, 2, 1024, 0.5, false, 0.1, false),
    var fimModel: Boolean = false,
    val fimSettings: FimSettings = FimSettings(100, 0.5),
) {
    /**
     * Only non-null versions are handed to the builder context; null ones are skipped.
     */
    fun getVersions(): ModelsVersions {
        val context = ModelsVersionsContext()
        jvmModelVersion?.let { context.jvmOnnx(it) }
        nativeModelVersion?.let { context.nativeOnnx(it) }
        nativeLLaMAVersion?.let { context.nativeLLaMA(it) }
        return context.build()
    }

    fun updateInExperiment() {
        // Returns with the settings unchanged when no supporter is registered for the language;
        // otherwise the experiment state's setup hook, if present, mutates this instance.
        FullLineLanguageSupporter.getInstance(language) ?: return
        with(FullLineLanguageSupporter.getExperimentState(language)) {
            modelSettingsSetup?.invoke(this@ModelSettings)
        }
    }
}

/**
 * The inference type is derived from modelType at each call.
 */
fun ModelSettings.getLocalModelDescriptor(): LocalModelDescriptor {
    return LocalModelDescriptor(language, modelType.asLocalInferenceType(), customTag)
}
