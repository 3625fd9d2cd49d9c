/*
 * Gives Rider the same C++ full-line completion setup as the CIDR supporter, built from the shared
 * cppCore helpers. Three differences are visible in the code: string literals get the EMPTY
 * supporter instead of a C++ one, the enclosures property is not overridden so the base class
 * value stands, and the startup model refresh follows PlatformUtils.isRider().
 */
package com.intellij.fullLine.cppRider

import com.intellij.fullLine.cppCore.CppCodeFormatter
import com.intellij.fullLine.cppCore.CppImportFixer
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

class RiderFullLineSupporter : BaseFullLineLanguageSupporter() {
    override val showInSettings: Boolean = true

    /**
     * EMPTY is a shared constant, so no per-instance literal supporter is built here, unlike the
     * lazily created filter model on the next line.
     */
    val stringLiteralSupporter: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
    val filterModelService: RelevanceModelService by lazy { CppInlineFilterModelService() }

    override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isRider()

    override val suggestionEnricher: SuggestionEnricher = CppSuggestionEnricher()

    override val importFixer: CppImportFixer = CppImportFixer()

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
