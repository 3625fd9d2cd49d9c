/*
 * Plugs C and C++ into full-line ML completion by filling in the base supporter's members with
 * native components. These are the formatter, model settings, code fragment factory, suggestion
 * enricher, import fixer and pipeline configurator. The formatter, enricher, import fixer and
 * configurator are lazy and are built on first access. The supporter is hidden from settings.
 */
package com.intellij.fullLine.cpp

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricherBase
import com.intellij.ml.inline.completion.cpp.CppImportFixer
import com.intellij.ml.inline.completion.cpp.CppPipelineConfigurator
import com.intellij.ml.inline.completion.cpp.CppSuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.postprocessing.MLCompletionPipelineConfigurator
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.util.PlatformUtils
import com.jetbrains.cidr.lang.OCLanguage
import com.jetbrains.cidr.lang.psi.OCCodeFragment
import com.jetbrains.cidr.lang.util.OCElementFactory
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

class CppFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings: Boolean = false

  /**
   * The formatter is created on first use, and that single instance is reused afterwards.
   */
  override val formatter: CodeFormatter by lazy { CppCodeFormatter() }

  override val langState: LangState = LangState(false)

  /**
   * The settings are bound to the OC language with two null arguments and a fixed bundle string.
   */
  override val defaultModelSettings: ModelSettings =
    ModelSettings(OCLanguage.getInstance(), null, null, "0.1.16-native-llama-bundle")

  override val stringLiteralSupporter: MLCompletionStringLiteralSupporter =
    MLCompletionStringLiteralSupporter.EMPTY

  /**
   * The model is refreshed at startup only when the running IDE is a CIDR-based one.
   */
  override val shouldRefreshModelOnStartup =
    PlatformUtils.isCidr()

  /**
   * The name and file type are ignored. The text is parsed as an OC code fragment, and the cast
   * throws if the factory returns a different type.
   */
  override fun createFileFromText(name: String, fileType: FileType, text: String, project: Project): PsiFile =
    OCElementFactory.codeFragment(text, project, null, true, false) as OCCodeFragment

  override val suggestionEnricher: SuggestionEnricherBase by lazy { CppSuggestionEnricher() }

  override val importFixer: ImportFixer by lazy { CppImportFixer() }

  /**
   * The configurator is a singleton object, so lazy only defers the first read of that reference.
   */
  override val pipelineConfigurator: MLCompletionPipelineConfigurator by lazy { CppPipelineConfigurator }
}
