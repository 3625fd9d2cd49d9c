/*
 * Declares the per-language contract for full line completion, and its companion looks up
 * supporters among the registered extension point beans. A bean with a parent is a sub-language:
 * supportedLanguagesWithModel keeps only beans without a parent. modelSettingsFor goes through
 * findWithModel, which walks up to the root bean, so a sub-language reads its root's model
 * settings. getInstance and getHolder use the exact language id and do not fall back to a parent.
 * Experiment state comes from the ranking facade's group number for the model's language. It falls
 * back to NoExperiment when the settings, their language, the facade or the group number is
 * missing.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.DialectDetector
import org.jetbrains.completion.full.line.language.ExperimentState
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.services.MLRankingFacade

interface FullLineLanguageSupporter: MLCompletionLanguageKit {
    val langState: LangState

    /**
     * Null unless overridden, and then getExperimentState yields NoExperiment.
     */
    val modelSettings: ModelSettings?
        get() = null

    val formatter: CodeFormatter

    val dialectDetector: DialectDetector

    /**
     * Returns the path unchanged unless an implementation overrides it.
     */
    fun customizeFilePath(path: String): String {
        return path
    }

    fun createFileFromText(
        name: String,
        fileType: FileType,
        text: String,
        project: Project
    ): PsiFile

    val showInSettings: Boolean

    val enableWithParent: Boolean
        get() = true

    val shouldRefreshModelOnStartup: Boolean

    val languageSettings: FullLineLanguageSettings

    companion object {
        /**
         * A getter, so each call reads the current extension list again instead of caching it.
         */
        private inline val supporterEPs
            get() = FullLineLanguageSupporterEP.EP_NAME.extensionList

        fun supportedLanguages(): List<String> =
            supporterEPs.mapNotNull { it.language }

        /**
         * Example: with "A" having no parent and "B" having parent "A", the result is ["A"]. Beans
         * with a null language are dropped.
         */
        fun supportedLanguagesWithModel(): List<String> =
            supporterEPs.filter { it.parent == null }.mapNotNull { it.language }

        /**
         * Reads the settings of the root bean, so for sub-language "B" under "A" it returns A's
         * settings. Null if no bean matches the id.
         */
        fun modelSettingsFor(language: Language): ModelSettings? =
            FullLineLanguageSupporterEP.findWithModel(language.id)?.instance?.modelSettings

        /**
         * Takes the first bean whose language equals the id exactly, and loads its instance only
         * for that match.
         */
        fun getInstance(language: Language): FullLineLanguageSupporter? =
            FullLineLanguageSupporterEP.EP_NAME.lazySequence().find { it.language == language.id }?.instance

        fun getHolder(language: Language): FullLineLanguageSupportHolder? =
            getInstance(language)?.let { FullLineLanguageSupportHolder(language, it) }

        fun getExperimentState(supporter: FullLineLanguageSupporter): ExperimentState =
            supporter.modelSettings?.language?.let { getExperimentState(it) } ?: ExperimentState.NoExperiment

        @Suppress("UnstableApiUsage")
        fun getExperimentState(experimentLanguage: Language): ExperimentState {
            // Null when the facade returns no instance or it reports no experiment version for the
            // language.
            val groupNumber = MLRankingFacade.getInstance()?.getExperimentVersion(experimentLanguage)
            return if (groupNumber == null) {
                ExperimentState.NoExperiment
            } else {
                ExperimentState.forGroup(groupNumber)
            }
        }

        /**
         * Returns direct children only, not grandchildren, as (language id, instance) pairs. This
         * creates each child's instance.
         */
        fun listOfSubLanguages(language: Language) =
            supporterEPs.filter { it.parent == language.id }.mapNotNull { ep -> ep.language?.let { it to ep.instance } }

        /**
         * A fallback supporter with an empty formatter and an empty string-literal supporter that
         * is not shown in settings.
         */
        val DUMB: BaseFullLineLanguageSupporter = object : BaseFullLineLanguageSupporter() {
            override val langState = LangState()
            override val formatter = CodeFormatter.EMPTY
            override var showInSettings = false
            override var shouldRefreshModelOnStartup = false
            override val stringLiteralSupporter: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY
        }
    }
}
