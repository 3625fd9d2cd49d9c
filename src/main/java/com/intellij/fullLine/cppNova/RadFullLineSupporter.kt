/*
 * Supplies the C++ settings for full-line completion by subclassing BaseFullLineLanguageSupporter
 * and overriding its properties with helpers from the cppCore package. The base class reads these
 * overrides, and this class adds no logic beyond choosing which helper objects to build and when.
 * String-literal handling and the relevance filter model are built lazily, on first access, while
 * the enricher, import fixer, enclosures supporter and formatter are created eagerly with each
 * instance.
 */
package com.intellij.fullLine.cppNova

import com.intellij.fullLine.cppCore.CppAICompletionEnclosuresSupporter
import com.intellij.fullLine.cppCore.CppCodeFormatter
import com.intellij.fullLine.cppCore.CppImportFixer
import com.intellij.fullLine.cppCore.CppStringLiteralSupporter
import com.intellij.fullLine.cppCore.CppSuggestionEnricher
import com.intellij.fullLine.cppCore.relevance.models.CppInlineFilterModelService
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.util.PlatformUtils
import com.jetbrains.rider.cpp.fileType.CppLanguage
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

class RadFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val showInSettings: Boolean = true

    /**
     * These two lazy values are declared without override, so they are reached only through this
     * class's own type, and each is built once per instance on first read.
     */
    val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { CppStringLiteralSupporter() }
    val filterModelService: RelevanceModelService by lazy { CppInlineFilterModelService() }
    /**
     * True only when PlatformUtils.isCidr() reports the running IDE, so any other host skips the
     * startup refresh.
     */
    override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isCidr()

    override val suggestionEnricher: SuggestionEnricher = CppSuggestionEnricher()

    override val importFixer: CppImportFixer = CppImportFixer()
    override val enclosures: CppAICompletionEnclosuresSupporter = CppAICompletionEnclosuresSupporter()

    override val langState = LangState(cast = true)

    override val defaultModelSettings: ModelSettings =
        ModelSettings(
            CppLanguage,
            null,
            null,
            "0.1.16-native-llama-bundle",
            type = "objectivec"
        )

    override val formatter: CppCodeFormatter = CppCodeFormatter()
}
