/*
 * Supplies per-language completion settings for full-line supporters. Model settings come from an
 * overridable default and are adjusted by experiment state on each read. Language settings are
 * adjusted the same way, but only when the default model settings name a language.
 */
package org.jetbrains.completion.full.line.language.supporters

import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKitBase
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiFileFactory
import org.jetbrains.completion.full.line.language.DialectDetector
import org.jetbrains.completion.full.line.language.ModelSettings

@Suppress("UnstableApiUsage")
abstract class BaseFullLineLanguageSupporter : MLCompletionLanguageKitBase(), FullLineLanguageSupporter {
    override val dialectDetector: DialectDetector = DialectDetector.DEFAULT_FOR_FILE

    protected open val defaultModelSettings: ModelSettings? = null
    override val modelSettings: ModelSettings?
        get() = defaultModelSettings?.apply { updateInExperiment() }

    protected open val defaultLanguageSettings: FullLineLanguageSettings = FullLineLanguageSettings()
    override val languageSettings: FullLineLanguageSettings
        get() = defaultModelSettings?.language.let {
            if (it != null) {
                // Re-applies the experiment setup to the shared defaultLanguageSettings instance
                // on every read, and returns that instance.
                defaultLanguageSettings.apply { updateInExperiment(it) }
            } else {
                // Without model settings or their language, defaultLanguageSettings is ignored and
                // a fresh default is returned.
                FullLineLanguageSettings()
            }
        }

    override fun createFileFromText(name: String, fileType: FileType, text: String, project: Project): PsiFile =
        PsiFileFactory.getInstance(project).createFileFromText(name, fileType, text)
}
