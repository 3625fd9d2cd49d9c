/*
 * Registers C-family languages with full-line ML completion by supplying the language-specific
 * pieces the base supporter asks for. The C-family formatter, model settings and language settings
 * are fixed values. The suggestion enricher, import fixer, pipeline configurator and multiline
 * supporter are created lazily, on first access. Snippet text is parsed with the language's
 * element factory.
 */
package com.intellij.fullLine.cpp

import com.intellij.ml.inline.completion.cpp.OCImportFixer
import com.intellij.ml.inline.completion.cpp.OCMultilineSupporter
import com.intellij.ml.inline.completion.cpp.OCPipelineConfigurator
import com.intellij.ml.inline.completion.cpp.OCSuggestionEnricher
import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.PlatformUtils
import com.jetbrains.cidr.lang.OCLanguage
import com.jetbrains.cidr.lang.util.OCElementFactory
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.RAGSettings
import org.jetbrains.completion.full.line.language.formatters.TextFormatter
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSettings

class OCFullLineSupporter : BaseFullLineLanguageSupporter() {
  /**
   * The getter always returns false, so this language is kept out of the settings list.
   */
  override val showInSettings: Boolean
    get() = false

  /**
   * Each call wraps the given TextFormatter in a new OCCodeFormatter, which supplies the include
   * and import ranges.
   */
  override val formatterFactory: (TextFormatter) -> CodeFormatter = { textFormatter -> OCCodeFormatter(textFormatter) }

  /**
   * The language state is created with statement handling turned off.
   */
  override val langState: LangState = LangState(hasStatements = false)

  /**
   * The model is bound to OCLanguage and accepts only the single bundle version listed; retrieval
   * is disabled, though its RAM check stays on.
   */
  override val defaultModelSettings: ModelSettings = ModelSettings(
    language = OCLanguage.getInstance(),
    supportedModelVersions = "0.1.47-native-llama-bundle",
    available = true,
    ragSettings = RAGSettings(
      enabled = false,
      checkRAM = true,
    ),
  )

  override val defaultLanguageSettings: FullLineLanguageSettings = FullLineLanguageSettings(
    filterModelState = FilterModelState.UseDefault,
  )

  /**
   * The empty supporter is also what the suggestion enricher receives below.
   */
  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter.EMPTY

  /**
   * The check runs once, when the supporter is built, so model refresh at startup happens only
   * inside CIDR-based IDEs.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isCidr()


  /**
   * Lazy delegation defers building these helpers until the pipeline first reads them; after that,
   * the same instance is returned.
   */
  override val suggestionEnricher: SuggestionEnricherBase by lazy { OCSuggestionEnricher(stringLiteralSupporter) }
  override val importFixer: ImportFixer by lazy { OCImportFixer() }
  /**
   * OCPipelineConfigurator is a shared object, so every supporter hands out the same configurator.
   */
  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { OCPipelineConfigurator }
  override val multilineSupporter: MLCompletionMultilineSupporter by lazy { OCMultilineSupporter() }


  // Parses snippet-type code into a code fragment rather than a real OCFile
  override fun createFileFromText(
    name: String,
    fileType: FileType,
    text: String,
    project: Project,
  ): PsiFile = OCElementFactory.codeFragment(
    text,
    project,
    null,
    true,
    false,
  )
}
