package com.intellij.fullLine.java.supporters

import com.intellij.fullLine.java.relevance.models.JavaInlineFilterModelService
import com.intellij.fullLine.java.supporters.features.JavaEnclosuresLexer
import com.intellij.fullLine.java.supporters.features.JavaImportFixer
import com.intellij.fullLine.java.supporters.features.JavaStringLiteralSupporter
import com.intellij.fullLine.java.supporters.features.JavaSuggestionTransformer
import com.intellij.fullLine.java.supporters.features.correctness.JavaCorrectnessChecker
import com.intellij.fullLine.java.supporters.formatters.JavaCodeFormatter
import com.intellij.lang.java.JavaLanguage
import com.intellij.platform.ml.impl.correctness.autoimport.ImportFixer
import com.intellij.platform.ml.impl.correctness.checker.CorrectnessCheckerBase
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.PlatformUtils
import org.jetbrains.completion.full.line.FullLineParams
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.FullLinePipelineConfiguration
import org.jetbrains.completion.full.line.language.FullLineStringLiteralSupporter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.SkipLocationReason
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexer
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.jetbrains.completion.full.line.relevance.RelevanceModelService

class JavaFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val showInSettings: Boolean = true
  override val isInOnlineExperiment: Boolean = true
  override val formatter: CodeFormatter by lazy { JavaCodeFormatter() }
  override val langState: LangState = LangState(enabled = true, enableInlineFilter = true, minimumPrefixLength = 3)

  override val defaultModelSettings: ModelSettings = ModelSettings(
    JavaLanguage.INSTANCE,
    null,
    null,
    "0.1.46-native-llama-bundle"
  )

  override val inlineFilterModelService: RelevanceModelService by lazy { JavaInlineFilterModelService() }

  /**
   * Created on first use, so supporters that never run a correctness check never build it.
   */
  override val correctnessChecker: CorrectnessCheckerBase by lazy {
    JavaCorrectnessChecker()
  }

  override val importFixer: ImportFixer by lazy { JavaImportFixer() }

  override val stringLiteralSupporter:FullLineStringLiteralSupporter by lazy { JavaStringLiteralSupporter() }

  /**
   * Refreshes the model at startup only when running in IntelliJ IDEA.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isIntelliJ()

  /**
   * Built on first access from the current `enclosures`, like the other lazy helpers here.
   */
  override val enclosuresLexer: FullLineEnclosuresLexer by lazy { JavaEnclosuresLexer(enclosures) }
  override fun configurePipeline(parameters: FullLineParams): FullLinePipelineConfiguration {
    val delegate = super.configurePipeline(parameters)
    return object : FullLinePipelineConfiguration by delegate {
      // Every other setting is delegated to the base pipeline, and the Java transformer is
      // appended after the base transformers.
      override val additionalTransformers = delegate.additionalTransformers + JavaSuggestionTransformer(this@JavaFullLineSupporter, parameters.originalFile, parameters.offset)
    }
  }

  override fun skipLocation(parameters: FullLineParams): SkipLocationReason? {
    // A reason from the base checks wins and is returned unchanged, before any Java-specific check
    // runs.
    val superReason = super.skipLocation(parameters)
    if (superReason != null) {
      return superReason
    }
    // The annotation lookup is non-strict, so the position itself counts as well as its ancestors.
    val element = parameters.position
    // string literals and text blocks inside annotations are not completed
    if (PsiTreeUtil.getParentOfType(element, PsiAnnotation::class.java, false) != null &&
        (stringLiteralSupporter.isStringElement(element) || element is PsiLiteralExpression && element.isTextBlock)) {
      return SkipLocationReason.JVM_ANNOTATION
    }
    return null
  }
}
