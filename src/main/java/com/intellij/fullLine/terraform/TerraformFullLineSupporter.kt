/*
 * Configures full line completion for Terraform. The supporter is enabled, shown in settings and
 * pinned to a fixed model version. It wires in Terraform-specific helpers for formatting, string
 * literals, suggestion enrichment and enclosures. Each helper is built lazily on first access.
 */
package com.intellij.fullLine.terraform

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.terraform.TerraformEnclosuresSupporter
import com.intellij.ml.inline.completion.terraform.TerraformStringLiteralSupporter
import com.intellij.ml.inline.completion.terraform.correctness.TerraformSuggestionEnricher
import com.intellij.util.PlatformUtils
import org.intellij.terraform.config.TerraformLanguage
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.LangState
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter

internal class TerraformFullLineSupporter : BaseFullLineLanguageSupporter() {
  override val langState: LangState = LangState(true)
  override val showInSettings = true
  override val defaultModelSettings = ModelSettings(TerraformLanguage, null, null, modelVersion = "0.1.8-native-llama-bundle")
  /**
   * Startup refresh is requested only when the platform check reports an IntelliJ IDEA product,
   * and the value is fixed when the supporter is created.
   */
  override val shouldRefreshModelOnStartup: Boolean = PlatformUtils.isIntelliJ()

  /**
   * Each lazy delegate creates its helper on first use and hands back that same instance on every
   * later access.
   */
  override val formatter: CodeFormatter by lazy { TerraformCodeFormatter() }
  val stringLiteralSupporter: MLCompletionStringLiteralSupporter by lazy { TerraformStringLiteralSupporter() }
  override val suggestionEnricher: SuggestionEnricher by lazy { TerraformSuggestionEnricher() }
  override val enclosures: MLCompletionEnclosuresSupporter by lazy { TerraformEnclosuresSupporter() }
}
