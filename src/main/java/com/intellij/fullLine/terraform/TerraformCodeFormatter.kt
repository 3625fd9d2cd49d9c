/*
 * Supplies the trimming formatter for Terraform, reporting an empty list of import elements for
 * every file.
 */
package com.intellij.fullLine.terraform

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

class TerraformCodeFormatter : DefaultTrimCodeFormatter() {
  override fun importElements(file: PsiFile) = emptyList<CodeFormatter.ImportElement>()
}
