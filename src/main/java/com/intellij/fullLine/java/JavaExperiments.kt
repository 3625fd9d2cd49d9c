/*
 * Defines the Java full-line completion experiments as an enum, each with a fixed numeric id and
 * two setup hooks. One hook fills ModelSettings with the native bundle version, fill-in-the-middle
 * and retrieval options. The other fills FullLineLanguageSettings with the filter model state,
 * multiline policy and formatter. Entries come in families that differ in one or two settings, so
 * each reads best against its nearest sibling.
 */
package com.intellij.fullLine.java

import com.intellij.ml.inline.completion.impl.kit.MidLineInvocationPolicy
import com.intellij.ml.inline.completion.impl.kit.MultilinePolicyType
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import org.jetbrains.completion.full.line.experiments.FullLineExperiment
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FormatterType
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.MultilinePostProcessorType

/**
 * id is distinct across all entries below, and every entry passes false for fullLineEnabled, so
 * its default of true is never used here.
 */
enum class JavaExperiments(override val id: Int, override val fullLineEnabled: Boolean = true) : FullLineExperiment {
  FullLineJavaFim(51, false) {
    // As an extension on ModelSettings, the body assigns fields of the settings object it is
    // invoked on; languageSettingsSetup does the same for FullLineLanguageSettings.
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent
    }
  },
  /**
   * Identical to FullLineJavaFim except for nLinesToSkip = 5 in the FIM settings.
   */
  FullLineJavaFimSkipLines5(59, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
      fimSettings.nLinesToSkip = 5
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent
    }
  },
  FullLineJavaRagOptimized(63, false) {
    // Sets neither nativeLLaMAVersion nor fimModel, so both keep whatever the receiver already
    // holds; retrieval uses the Jaccard path with recent context off.
    override fun ModelSettings.modelSettingsSetup() {
      ragEnabled = true
      ragSettings.jaccardRagEnabled = true
      ragSettings.recentContextEnabled = false
      // Chunk size, stride and continuation size are all 6; thresholds are 0.5 for cache
      // similarity and 0.3 for chunk filtering, and traversal stops at 256 files.
      ragSettings.chunkSize = 6
      ragSettings.chunkStride = 6
      ragSettings.chunkContinuationSize = 6
      ragSettings.cacheSimilarityThreshold = 0.5
      ragSettings.chunksFilterThreshold = 0.3
      ragSettings.filesTraversingLimit = 256
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent
    }
  },
  /**
   * Same model settings as FullLineJavaFimSkipLines5, plus retrieval that uses only recent
   * context, with the Jaccard path off.
   */
  FullLineJavaFIMSkipLines5RAGOOnlyRecentContext(70, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
      fimSettings.nLinesToSkip = 5
      ragEnabled = true
      ragSettings.jaccardRagEnabled = false
      ragSettings.recentContextEnabled = true
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent
    }
  },
  /**
   * This entry and the next keep FullLineJavaFimSkipLines5's model settings and differ from it
   * only in filter model state: UseDefault here, UseVersion2 next, where that entry uses Silent.
   */
  FullLineJavaFIMSkipLines5FilterModel(83, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
      fimSettings.nLinesToSkip = 5
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseDefault
    }
  },
  FullLineJavaFIMSkipLines5FilterModelV2(84, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
      fimSettings.nLinesToSkip = 5
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseVersion2
    }
  },
  /**
   * Model settings of entry 70 combined with the version 2 filter model.
   */
  FullLineJavaFIMSkipLines5RAGOnlyRecentContextFilterModelV2(85, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.86-native-llama-bundle"
      fimModel = true
      fimSettings.nLinesToSkip = 5
      ragEnabled = true
      ragSettings.jaccardRagEnabled = false
      ragSettings.recentContextEnabled = true
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseVersion2
    }
  },
  /**
   * Starts the multiline family: no FIM, the SUITABLE multiline policy, the indent formatter and
   * an empty post-processor; later multiline entries vary the bundle version, filter state,
   * mid-line policy or retrieval.
   */
  FullLineJavaMultiline(90, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.87-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  /**
   * Same language settings as FullLineJavaMultilineFilterModel (113), but pinned to bundle 0.1.75
   * instead of 0.1.87.
   */
  FullLineJavaMultilineFilterModel243(99, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.75-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseDefault

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  FullLineJavaMultilineMidLine(107, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.83-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.Silent

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
      // The only entry that sets a mid-line invocation policy; it also pins bundle 0.1.83.
      midLineInvocationPolicy = MidLineInvocationPolicy.RELAXED_V1
    }
  },
  FullLineJavaMultilineFilterModel(113, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.87-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseDefault

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  FullLineJavaMultilineFilterModelV2(114, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.87-native-llama-bundle"
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseVersion2

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  },
  /**
   * FullLineJavaMultilineFilterModelV2 (114) with retrieval limited to recent context, as in entry
   * 85.
   */
  FullLineJavaMultilineRagOnlyRecentFilterModelV2(135, false) {
    override fun ModelSettings.modelSettingsSetup() {
      nativeLLaMAVersion = "0.1.87-native-llama-bundle"
      ragEnabled = true
      ragSettings.jaccardRagEnabled = false
      ragSettings.recentContextEnabled = true
    }

    override fun FullLineLanguageSettings.languageSettingsSetup() {
      filterModelState = FilterModelState.UseVersion2

      multilinePolicy = MultilinePolicyType.SUITABLE
      formatterType = FormatterType.Indents
      multilinePostProcessorType = MultilinePostProcessorType.Empty
    }
  };

  /**
   * Shared by every entry, so each experiment here targets the JAVA language id.
   */
  override val targetLanguageId: String? = "JAVA"
}
