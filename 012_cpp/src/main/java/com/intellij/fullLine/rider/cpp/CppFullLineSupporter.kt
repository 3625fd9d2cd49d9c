/*
 * Connects C++ to the full-line completion framework by overriding the base supporter's settings
 * and helpers. Language state, model settings, language settings and the formatter are created
 * with the instance. The string-literal, filter, enrichment, import, enclosure and multiline
 * helpers are created lazily on first access, each once per supporter. Formatting uses
 * `CppCodeFormatter` to find includes and imports.
 */
package com.intellij.fullLine.rider.cpp

import com.intellij.fullLine.rider.cpp.relevance.models.CppInlineFilterModelService
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.rider.cpp.CppAICompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.rider.cpp.CppImportFixer
import com.intellij.ml.inline.completion.rider.cpp.CppMultilineSupporter
import com.intellij.ml.inline.completion.rider.cpp.CppStringLiteralSupporter
import com.intellij.ml.inline.completion.rider.cpp.CppSuggestionEnricher
import com.intellij.util.PlatformUtils
import com.jetbrains.rider.cpp.fileType.CppLanguage
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

internal class CppFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val langState = LangState(true)

  /**
   * `CppLanguage` is paired with the "objectivec" model language. The bundle version here is the
   * default that `CppExperiments` replaces with "0.1.29-native-llama-bundle".
   */
  override val defaultModelSettings = ModelSettings(
    language = CppLanguage,
    nativeLLaMAVersion = "0.1.28-native-llama-bundle",
    modelLanguage = "objectivec"
  )

  override val defaultLanguageSettings: FullLineLanguageSettings = FullLineLanguageSettings(
    filterModelState = FilterModelState.Disabled
  )

  /**
   * The declared type is narrowed to `CppCodeFormatter`, so callers get the C++ formatter without
   * casting.
   */
  override val defaultFormatter: CppCodeFormatter = CppCodeFormatter()

  override val showInSettings: Boolean = true

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { CppStringLiteralSupporter() }

  /**
   * The state passed is `defaultLanguageSettings.filterModelState`, which is Disabled here.
   * Because the property is lazy, that field is already initialised when the service is built.
   */
  override val filterModelService: RelevanceModelService by lazy {
    CppInlineFilterModelService(defaultLanguageSettings.filterModelState)
  }
  /**
   * Evaluated once when the supporter is constructed; it is true only in a CIDR-based IDE or in
   * Rider.
   */
  override val shouldRefreshModelOnStartup = PlatformUtils.isCidr() || PlatformUtils.isRider()
  override val suggestionEnricher: SuggestionEnricher by lazy { CppSuggestionEnricher() }

  override val importFixer: CppImportFixer by lazy {
    CppImportFixer()
  }
  override val enclosures: CppAICompletionEnclosuresSupporter by lazy {
    CppAICompletionEnclosuresSupporter()
  }
  override val multilineSupporter: MLCompletionMultilineSupporter by lazy { CppMultilineSupporter() }
}
