/*
 * Checks the supporter registry: experiment group overrides, the parent chain that decides which
 * language owns a model, and how a model version is picked by inference type. Each test registers
 * its own supporters. tearDown unregisters them and clears the experiment group property, which
 * the code reads on each call, as the tests change it between calls.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.html.HTMLLanguage
import com.intellij.lang.html.XMLLanguage
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.TestSupporter
import org.jetbrains.completion.full.line.models.ModelType
import org.jetbrains.completion.full.line.registerSupporters
import org.jetbrains.completion.full.line.unregisterSupporters
import org.jetbrains.completion.full.line.settings.FullLineSettings
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class FullLineLanguageSupporterTest {
    /**
     * Model settings with both versions, so either inference type finds one.
     */
    private val supporter = TestSupporter(ModelSettings(HTMLLanguage.INSTANCE, nativeModelVersion = "1.0-native", nativeLLaMAVersion = "2.0-native-llama-bundle"))

    @AfterEach
    fun tearDown() {
        unregisterSupporters()
        System.clearProperty("completion.ml.experiment.group")
    }

    @Test
    fun `experiment group applies its overrides`() {
        registerSupporters("HTML" to supporter)
        System.setProperty("completion.ml.experiment.group", "37")

        val modelSettings = FullLineLanguageSupporter.modelSettingsFor(HTMLLanguage.INSTANCE)!!
        assertEquals("0.1.135-native-llama-bundle-beta", modelSettings.nativeLLaMAVersion)
        assertTrue(modelSettings.fimModel)
        assertEquals(50, supporter.languageSettings.inlineDebouncePolicy.delayBeforeInvocationMs)

        System.setProperty("completion.ml.experiment.group", "7")
        // A new FullLineSettings is used for each check: getLangState stores the first default it
        // builds, so a reused instance would keep the enabled value from the earlier group.
        assertFalse(FullLineSettings().isEnabled(HTMLLanguage.INSTANCE))

        System.setProperty("completion.ml.experiment.group", "999")
        // A group with no entry maps to NoExperiment, and HTML is enabled again.
        assertSame(org.jetbrains.completion.full.line.language.ExperimentState.NoExperiment, FullLineLanguageSupporter.getExperimentState(supporter))
        assertTrue(FullLineSettings().isEnabled(HTMLLanguage.INSTANCE))
    }

    @Test
    fun `findWithModel follows the parent chain`() {
        // HTML's parent XML is registered; Vue's parent Missing is not.
        registerSupporters("HTML" to supporter, "XML" to supporter, "Vue" to supporter, parents = mapOf("HTML" to "XML", "Vue" to "Missing"))

        // HTML resolves to its parent XML, Vue resolves to nothing because its chain breaks, and
        // only XML is listed as a language with a model.
        assertEquals("XML", FullLineLanguageSupporterEP.findWithModel("HTML")?.language)
        assertNull(FullLineLanguageSupporterEP.findWithModel("Vue"))
        assertEquals(listOf("XML"), FullLineLanguageSupporter.supportedLanguagesWithModel())
    }

    @Test
    fun `versions are picked by inference type`() {
        val versions = supporter.modelSettings!!.getVersions()

        // LLAMA_NATIVE takes nativeLLaMAVersion, and ONNX_NATIVE takes nativeModelVersion.
        assertEquals("2.0-native-llama-bundle", versions.selectVersionValueOrThrow(LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.LLAMA_NATIVE)))
        assertEquals("1.0-native", versions.selectVersionValueOrThrow(LocalModelDescriptor(HTMLLanguage.INSTANCE, LocalInferenceType.ONNX_NATIVE)))
        // Only the LLaMA version is set, so asking for ONNX_NATIVE throws IllegalStateException.
        val onlyLlama = ModelSettings(XMLLanguage.INSTANCE, nativeLLaMAVersion = "3.0", modelType = ModelType.LocalNativeONNX)
        assertThrows<IllegalStateException> {
            onlyLlama.getVersions().selectVersionValueOrThrow(LocalModelDescriptor(XMLLanguage.INSTANCE, LocalInferenceType.ONNX_NATIVE))
        }
    }
}
