/*
 * Plugs the Java-specific parts of full-line completion into the shared language supporter,
 * creating each one once as a field and exposing it through the base class's overrides. These
 * parts are the formatter, the inline relevance filter, the correctness checker, the import fixer,
 * string-literal handling and the enclosure lexer. Model settings default to the Java language
 * with the shown model string, and the nightly flag is read from NightlySupport when the supporter
 * is built.
 */
package com.intellij.fullLine.java.supporters

import com.intellij.fullLine.java.supporters.features.JavaEnclosuresLexer
import com.intellij.fullLine.java.supporters.features.JavaImportFixer
import com.intellij.fullLine.java.supporters.features.JavaStringLiteralSupporter
import com.intellij.fullLine.java.supporters.features.correctness.JavaCorrectnessChecker
import com.intellij.fullLine.java.supporters.formatters.JavaCodeFormatter
import com.intellij.fullLine.java.supporters.relevance.models.JavaInlineFilterModelService
import com.intellij.lang.java.JavaLanguage
import com.intellij.platform.ml.impl.correctness.autoimport.ImportFixer
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.relevance.RelevanceModelService
import org.jetbrains.completion.full.line.settings.NightlySupport

class JavaFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings: Boolean = true
  override val isInOnlineExperiment: Boolean = true
  override val formatter: JavaCodeFormatter = JavaCodeFormatter()
  /**
   * Evaluated once at construction, so a later change in the nightly state is not reflected here.
   */
  override val langState: LangState =
    LangState(
      shouldUseNightlyModelSettings = NightlySupport.isNightly(),
    )

  override val defaultModelSettings: ModelSettings =
    ModelSettings(
      JavaLanguage.INSTANCE,
      null,
      null,
      "0.1.42-native-llama-bundle",
    )

  override val inlineFilterModelService: RelevanceModelService = JavaInlineFilterModelService()
  override val correctnessChecker: JavaCorrectnessChecker = JavaCorrectnessChecker()
  override val importFixer: ImportFixer = JavaImportFixer()

  override val stringLiteralSupporter: FullLineStringLiteralSupporter = JavaStringLiteralSupporter()

  /**
   * The base-class enclosures property is read while this object is still being constructed, so
   * the lexer gets whatever value it holds at that moment; the suppression silences Kotlin's
   * warning about that.
   */
  @Suppress("LeakingThis")
  override val enclosuresLexer: JavaEnclosuresLexer = JavaEnclosuresLexer(enclosures)

  /**
   * The model is refreshed on startup only when PlatformUtils reports the IntelliJ IDEA platform.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isIntelliJ()

  override fun configurePipeline(parameters: FullLineParams): FullLinePipelineConfiguration {
    val configuration = super.configurePipeline(parameters)
    // Kotlin interface delegation forwards every member to the base configuration, so the result
    // behaves exactly like it; individual members can be overridden inside this object.
    return object : FullLinePipelineConfiguration by configuration {}
  }
}
