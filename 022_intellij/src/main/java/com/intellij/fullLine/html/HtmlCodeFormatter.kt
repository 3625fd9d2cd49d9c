/*
 * Keeps the default trimming formatter but reports no import elements for any HTML file, because
 * importElements always returns an empty list.
 */
package com.intellij.fullLine.html

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

open class HtmlCodeFormatter : DefaultTrimCodeFormatter() {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> = listOf()
}
