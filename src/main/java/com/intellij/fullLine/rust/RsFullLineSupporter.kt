/*
 * Supplies the Rust settings and helpers for full-line completion: a local native llama model with
 * RAG and type context, the version 2 filter model, and Rust import fixing, string literal,
 * enclosure, multiline and enrichment support. Several lazy members build on other members: the
 * enricher takes stringLiteralSupporter, the multiline supporter takes enclosures.definition, and
 * the filter model service reads defaultLanguageSettings. Being lazy, they run only on first
 * access, after the eager properties have been assigned.
 */
package com.intellij.fullLine.rust

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.control.filter.FilterModelService
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.toNewLocalFilterModelService
import com.intellij.ml.inline.completion.rust.RsEnclosuresSupporter
import com.intellij.ml.inline.completion.rust.RsImportFixer
import com.intellij.ml.inline.completion.rust.RsMLCompletionLanguageKit
import com.intellij.ml.inline.completion.rust.RsMultilineSupporter
import com.intellij.ml.inline.completion.rust.RsStringLiteralSupporter
import com.intellij.ml.inline.completion.rust.RsSuggestionEnricher
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.models.ModelType
import org.rust.lang.RsLanguage

class RsFullLineSupporter : BaseFullLineLanguageSupporter(), RsMLCompletionLanguageKit {
  /**
   * The constructor reference wraps each TextFormatter it is given in a new RsCodeFormatter.
   */
  override val formatterFactory: (TextFormatter) -> CodeFormatter = ::RsCodeFormatter

  override val showInSettings: Boolean = true

  override val langState: LangState = LangState(true)

  /**
   * The two nulls are passed positionally between the language and the bundle version string.
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(
    RsLanguage,
    null,
    null,
    "0.1.41-native-llama-bundle",
    ModelType.LocalNativeLlama,
    ragEnabled = true,
    ragSettings = RAGSettings(false, useTypeContext = true),
  )

  override val defaultLanguageSettings: FullLineLanguageSettings = FullLineLanguageSettings(
    filterModelState = FilterModelState.UseVersion2
  )

  /**
   * The model is refreshed on startup only when running in RustRover.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isRustRover()

  override val importFixer: RsImportFixer = RsImportFixer

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter = RsStringLiteralSupporter

  /**
   * The enricher receives this supporter and the Rust string literal supporter.
   */
  override val suggestionEnricher: SuggestionEnricher by lazy {
    RsSuggestionEnricher(this, stringLiteralSupporter)
  }

  override val enclosures: MLCompletionEnclosuresSupporterBase by lazy {
    RsEnclosuresSupporter
  }

  override val filterModelService: FilterModelService by lazy {
    // The provider version is taken from the default settings, not the current ones, and is fixed
    // on first access. The lambda reads languageSettings each time it runs and returns true only
    // for the Silent state.
    RsInlineFilterModelService(defaultLanguageSettings.filterModelState).toNewLocalFilterModelService({
      languageSettings.filterModelState == FilterModelState.Silent
    })
  }

  override val multilineSupporter: MLCompletionMultilineSupporter by lazy {
    // Built from enclosures.definition, so the first access also initialises enclosures.
    RsMultilineSupporter(enclosures.definition)
  }
}
