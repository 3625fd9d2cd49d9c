/*
 * Configures full-line completion for HTML by overriding the base supporter's properties with HTML
 * helpers from the inline completion library. Most helpers are lazy, and three of them are linked:
 * the skip-location supporter and the suggestion enricher both receive the same
 * stringLiteralSupporter instance, so whichever is read first forces that literal supporter to be
 * built once and then shared. The model settings are keyed to HTMLLanguage with the custom tag
 * "html", and the formatter contributes no import elements.
 */
package com.intellij.fullLine.html

import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.html.HtmlEnclosuresSupporter
import com.intellij.ml.inline.completion.html.HtmlPipelineConfigurator
import com.intellij.ml.inline.completion.html.HtmlStringLiteralSupporter
import com.intellij.ml.inline.completion.html.correctness.HtmlSuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

class HtmlFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val showInSettings: Boolean = true

    override val defaultModelSettings: ModelSettings = ModelSettings(
        HTMLLanguage.INSTANCE,
        null,
        null,
        "0.1.2-native-llama-bundle",
        customTag = "html",
    )

    override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isWebStorm()

    override val enclosures: MLCompletionEnclosuresSupporter by lazy { HtmlEnclosuresSupporter() }

    override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { HtmlStringLiteralSupporter() }

    /**
     * Reading stringLiteralSupporter here goes through its lazy delegate, so this wrapper and the
     * enricher below hold one shared instance.
     */
    override val skipLocation: MLCompletionSkipLocationSupporter by lazy { MLCompletionSkipLocationSupporter.Base(stringLiteralSupporter) }

    override val suggestionEnricher: SuggestionEnricherBase by lazy { HtmlSuggestionEnricher(stringLiteralSupporter) }

    override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { HtmlPipelineConfigurator }

    /**
     * Uses the default LangState, unlike the C++ supporters, which pass cast = true.
     */
    override val langState = LangState()

    override val formatter: CodeFormatter = HTMLCodeFormatter()
}
