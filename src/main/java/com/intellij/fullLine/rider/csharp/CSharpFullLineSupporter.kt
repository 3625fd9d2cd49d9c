/*
 * Connects C# to the full-line completion framework by overriding the base language supporter. It
 * supplies the model settings, the language settings, the relevance filter model, a code formatter
 * and C# helpers for string literals, imports, suggestion enrichment and enclosures. The filter
 * model service is built from defaultLanguageSettings, so that property must be set before the
 * service is first read.
 */
package com.intellij.fullLine.rider.csharp

import com.intellij.fullLine.rider.csharp.relevance.models.CSharpInlineFilterModelService
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.rider.csharp.CSharpEnclosuresSupporter
import com.intellij.ml.inline.completion.rider.csharp.CSharpImportFixer
import com.intellij.ml.inline.completion.rider.csharp.CSharpProtocolSuggestionEnricher
import com.intellij.ml.inline.completion.rider.csharp.CSharpStringLiteralSupporter
import com.intellij.util.PlatformUtils
import com.jetbrains.rider.languages.fileTypes.csharp.CSharpLanguage
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

class CSharpFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings: Boolean = true

  override val langState: LangState = LangState(true)

  /**
   * Baseline model settings: the C# language, a native Llama bundle, the c-sharp code-Llama role
   * and remote inference that carries a token. RAG is off, but the newer RAG context flag stays
   * on.
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(
    language = CSharpLanguage,
    nativeLLaMAVersion = "0.1.44-native-llama-bundle",
    codeLlamaRole = "c-sharp",
    inferenceRemoteHasToken = true,
    ragSettings = RAGSettings(enabled = false, useNewRagContext = true)
  )

  /**
   * Starts the filter model in its default state; the CsharpExperiments.FullLineCSharpMultiline
   * setup sets Disabled instead.
   */
  override val defaultLanguageSettings: FullLineLanguageSettings =
    FullLineLanguageSettings(filterModelState = FilterModelState.UseDefault)

  /**
   * Created on first access from the filterModelState held in defaultLanguageSettings, not from
   * any experiment's settings. Because defaultLanguageSettings is declared above, it is already
   * initialised whenever this is read.
   */
  override val filterModelService: RelevanceModelService by lazy {
    CSharpInlineFilterModelService(defaultLanguageSettings.filterModelState)
  }

  /**
   * Each call wraps the given TextFormatter in a new CSharpCodeFormatter.
   */
  override val formatterFactory: (TextFormatter) -> CodeFormatter = { CSharpCodeFormatter(it) }

  /**
   * Evaluated once, when the supporter is built: true only when the IDE is Rider.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isRider()

  /**
   * Each helper below is built lazily on first access, and that one instance is then reused for
   * the life of this supporter.
   */
  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { CSharpStringLiteralSupporter() }
  override val importFixer: ImportFixer by lazy { CSharpImportFixer() }
  override val suggestionEnricher: SuggestionEnricher by lazy { CSharpProtocolSuggestionEnricher() }
  override val enclosures: MLCompletionEnclosuresSupporter by lazy { CSharpEnclosuresSupporter() }
}
