/*
 * Provides full-line completion for Jupyter Python code by forwarding almost every member to a
 * privately held Python supporter. Each getter reads the delegate's value on every access and
 * caches nothing, so Jupyter behaviour tracks whatever the Python supporter returns. Only
 * showInSettings is fixed here. Building an instance also references the Jupyter Python dialect
 * singleton.
 */
package org.jetbrains.completion.full.line.python.jupyter.supporters

import com.intellij.jupyter.py.psi.JupyterPyDialect
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.postprocessing.features.MLCompletionFeaturesCollector
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelService
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.DialectDetector
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupporter
import org.jetbrains.completion.full.line.python.PythonFullLineSupporter

class JupyterFullLineSupporter : FullLineLanguageSupporter {
    /**
     * Created once per instance. Every delegating member below goes through this same object, so
     * any state it keeps is shared by all of them.
     */
    private val delegate = PythonFullLineSupporter()

    /**
     * Runs after delegate is built, because Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    init {
        // Touches the Jupyter Python dialect so that it is initialized
        JupyterPyDialect.INSTANCE
    }

    /**
     * Not delegated: this supporter always reports false, whatever the Python supporter says.
     */
    override val showInSettings: Boolean = false

    /**
     * Like the getters below, this re-reads the delegate on each call, so a change there shows up
     * here too.
     */
    override val dialectDetector: DialectDetector
        get() = delegate.dialectDetector

    override val enableWithParent: Boolean
        get() = delegate.enableWithParent

    override val enclosures: MLCompletionEnclosuresSupporter
        get() = delegate.enclosures

    override val featuresCollector: MLCompletionFeaturesCollector?
        get() = delegate.featuresCollector

    override val filterModelService: RelevanceModelService
        get() = delegate.filterModelService

    override val formatter: CodeFormatter
        get() = delegate.formatter

    override val importFixer: ImportFixer
        get() = delegate.importFixer

    override val langState: LangState
        get() = delegate.langState

    override val languageSettings: FullLineLanguageSettings
        get() = delegate.languageSettings

    override val modelSettings: ModelSettings?
        get() = delegate.modelSettings

    override val pipelineConfigurator: MLCompletionPipelineConfigurator
        get() = delegate.pipelineConfigurator

    override val shouldRefreshModelOnStartup: Boolean
        get() = delegate.shouldRefreshModelOnStartup

    override val skipLocation: MLCompletionSkipLocationSupporter
        get() = delegate.skipLocation

    override val stringLiteralSupporter: MLCompletionStringLiteralSupporter
        get() = delegate.stringLiteralSupporter

    /**
     * The only getter that casts. The checked cast throws at runtime if the delegate returns
     * something that is not a SuggestionEnricher.
     */
    override val suggestionEnricher: SuggestionEnricher
        get() = delegate.suggestionEnricher as SuggestionEnricher

    override fun customizeFilePath(path: String): String = delegate.customizeFilePath(path)

    /**
     * Builds the PSI file with the Python supporter, passing name, type, text and project
     * unchanged.
     */
    override fun createFileFromText(name: String, fileType: FileType, text: String, project: Project): PsiFile {
        return delegate.createFileFromText(name, fileType, text, project)
    }
}
