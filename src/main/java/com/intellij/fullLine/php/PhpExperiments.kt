/*
 * Defines the PHP experiment variants as enum entries, each with a numeric id and a
 * fullLineEnabled flag that every entry here sets to false. Each entry configures itself through
 * two extension overrides. One picks the native model bundle on ModelSettings, and the other
 * adjusts filtering, debounce or multiline behaviour on FullLineLanguageSettings.
 */
package com.intellij.fullLine.php

import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

/**
 * fullLineEnabled falls back to true when an entry omits it.
 */
enum class PhpExperiments(override val id: Int, override val fullLineEnabled: Boolean = true) : FullLineExperiment {
  FullLinePHP400MDebounce50(61, false) { // debounce
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.41-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Disabled
      inlineDebouncePolicy.delayBeforeInvocationMs = 50
    }
  },
  /**
   * Identical to the 50 ms debounce entry, plus a minTimeToShowMs of 150.
   */
  FullLinePHP400MDebounce50MinTime150(67, false) { // debounce
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.41-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Disabled
      inlineDebouncePolicy.delayBeforeInvocationMs = 50
      inlineDebouncePolicy.minTimeToShowMs = 150
    }
  },

  // Multiline
  FullLinePHPMultiline(92, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.42-native-llama-bundle"
    }

    // Turns the filter model off and allows multiline suggestions under the SUITABLE policy, using
    // the indent formatter and the Empty post-processor.
    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Disabled
      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  /**
   * Matches the multiline entry except that it keeps the filter model at its default state and
   * names a different bundle string. The connector's release setup selects this entry.
   */
  FullLinePHPMultilineFilterModel243(101, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.32-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseDefault
      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  ;

  /**
   * Declared after the entry list, so every entry reports PHP as its target language.
   */
  override val targetLanguageId: String = "PHP"
}
