/*
 * Defines the C# full-line experiment variants used by the connector. Each entry has a numeric id
 * and overrides two receiver functions that change ModelSettings and FullLineLanguageSettings.
 * Both use the SUITABLE multiline policy, the indent formatter and the empty post-processor. They
 * differ only in the native bundle version and in whether the filter model is disabled or left at
 * its default.
 */
package com.intellij.fullLine.rider.csharp

import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

/**
 * fullLineEnabled defaults to true, and neither entry changes it.
 */
enum class CsharpExperiments(
  override val id: Int,
  override val fullLineEnabled: Boolean = true
) : FullLineExperiment {
  /**
   * Id 93: multiline completion with the relevance filter model turned off, on a different native
   * bundle.
   */
  FullLineCSharpMultiline(93) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.45-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Disabled
      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },

  /**
   * Id 102: the same multiline setup, but the filter model stays at its default. The release block
   * pairs this variant with control.
   */
  FullLineCSharpMultilineFilterModel243(102) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.39-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseDefault
      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  };

  /**
   * Shared by both entries; the type is nullable, but the value is always C#.
   */
  override val targetLanguageId: String? = "C#"
}
