/*
 * Plugs C++ into the full-line completion framework by overriding the properties of
 * BaseFullLineLanguageSupporter. It supplies default model and language settings, a factory that
 * wraps a TextFormatter in CppCodeFormatter, and the C++-specific helpers. Most helpers are
 * created lazily, so each supporter instance builds each helper only on first access and reuses it
 * afterwards.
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
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

class CppFullLineSupporter : BaseFullLineLanguageSupporter() {

    override val langState = LangState(true)

    /**
     * The defaults bind CppLanguage with the "objectivec" vocabulary and the 0.1.47 bundle. The
     * entries in CppExperiments write their own nativeLLaMAVersion through modelSettingsSetup on a
     * ModelSettings receiver.
     */
    override val defaultModelSettings = ModelSettings(
        CppLanguage,
        nativeLLaMAVersion = "0.1.47-native-llama-bundle",
        vocabularyType = "objectivec",
        ragEnabled = true,
        ragSettings = RAGSettings(enabled = false, useTypeContext = true)
    )

    override val defaultLanguageSettings = FullLineLanguageSettings(filterModelState = FilterModelState.UseDefault)

    /**
     * The factory builds a new CppCodeFormatter around each TextFormatter it is given, so its
     * import detection applies to C++ files.
     */
    override val formatterFactory: (TextFormatter) -> CodeFormatter = { CppCodeFormatter(it) }

    override val showInSettings: Boolean = true

    override val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { CppStringLiteralSupporter() }

    /**
     * The filter state is read once, on first access, from defaultLanguageSettings, which is
     * UseDefault here. Changing that state after the service is built does not reach the service.
     */
    override val filterModelService: RelevanceModelService by lazy {
        CppInlineFilterModelService(defaultLanguageSettings.filterModelState)
    }

    /**
     * This is evaluated once, when the supporter is constructed, and is true only inside a
     * CIDR-based IDE or Rider.
     */
    override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isCidr() || PlatformUtils.isRider()

    override val suggestionEnricher: SuggestionEnricher by lazy { CppSuggestionEnricher() }

    override val importFixer: CppImportFixer by lazy { CppImportFixer() }

    override val enclosures: CppAICompletionEnclosuresSupporter by lazy { CppAICompletionEnclosuresSupporter() }

    override val multilineSupporter: MLCompletionMultilineSupporter by lazy { CppMultilineSupporter() }
}
