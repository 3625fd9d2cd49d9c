/*
 * Defines C++ experiment variants, each tying a numeric id to changes in language and model
 * settings. The one variant disables the filter model, sets debounce timings and uses a different
 * native LLaMA bundle than the supporter's default.
 */
package com.intellij.fullLine.rider.cpp

import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

@Suppress("unused")
internal enum class CppExperiments(override val id: Int, override val fullLineEnabled: Boolean = true) : FullLineExperiment {
  FullLineCPP400MDebounce50MinTime150(68) {
    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Disabled
      // Both debounce values are in milliseconds.
      inlineDebouncePolicy.delayBeforeInvocationMs = 50
      inlineDebouncePolicy.minTimeToShowMs = 150
    }

    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.29-native-llama-bundle"
    }
  };

  /**
   * Every variant shares this target language id.
   */
  override val targetLanguageId: String? = "C++"
}
