/*
 * Plugs HTML into full-line completion by supplying the formatter, model settings, language
 * settings and language helpers that the base supporter asks for. Most helpers are built through
 * lazy delegates, so each is created on first access rather than when the supporter is
 * constructed. Some members depend on others in the same instance: the skip-location helper wraps
 * the string-literal helper, and the filter model service is built from the filter state in the
 * default language settings.
 */
package com.intellij.fullLine.html

import com.intellij.fullLine.html.relevance.models.HtmlInlineFilterModelService
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.html.HtmlEnclosuresSupporter
import com.intellij.ml.inline.completion.html.HtmlStringLiteralSupporter
import com.intellij.ml.inline.completion.html.correctness.HtmlSuggestionEnricher
import com.intellij.ml.inline.completion.html.utils.HtmlMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.ml.inline.completion.web.xml.XmlPipelineConfigurator
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

class HtmlFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val langState: LangState = LangState()
  override val defaultFormatter: CodeFormatter = HtmlCodeFormatter()

  override val showInSettings: Boolean = true

  /**
   * Ties the local model to the HTML language and the html file extension.
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(
    language = HTMLLanguage.INSTANCE,
    localModelVersion = "0.1.5-native-llama-bundle",
    extension = "html",
  )

  /**
   * Filtering is off by default, and this same state is later passed to the filter model service.
   */
  override val defaultLanguageSettings: FullLineLanguageSettings =
    FullLineLanguageSettings(filterModelState = FilterModelState.Disabled)

  /**
   * Evaluated once at construction, so a startup model refresh is requested only when the platform
   * check reports WebStorm.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isWebStorm()

  override val enclosures: MLCompletionEnclosuresSupporter by lazy { HtmlEnclosuresSupporter() }

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { HtmlStringLiteralSupporter() }

  /**
   * Accessing this also builds the lazy string-literal helper, because its value is passed in
   * here.
   */
  override val skipLocation: MLCompletionSkipLocationSupporter by lazy { MLCompletionSkipLocationSupporter.Base(stringLiteralSupporter) }

  override val suggestionEnricher: SuggestionEnricherBase by lazy { HtmlSuggestionEnricher() }

  override val multilineSupporter: MLCompletionMultilineSupporter by lazy { HtmlMultilineSupporter() }

  /**
   * Returns the shared XmlPipelineConfigurator object, so HTML uses the same pipeline setup as
   * that object.
   */
  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { XmlPipelineConfigurator }

  override val filterModelService: RelevanceModelService by lazy {
    // Safe to read here because defaultLanguageSettings is assigned eagerly before any lazy block
    // can run.
    HtmlInlineFilterModelService(defaultLanguageSettings.filterModelState)
  }
}
