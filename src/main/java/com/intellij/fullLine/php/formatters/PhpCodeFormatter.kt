/*
 * Collects the import statements of a PHP file for the default formatter, merging file-level
 * imports with the imports declared inside each namespace.
 */
package com.intellij.fullLine.php.formatters

import com.jetbrains.php.codeInsight.PhpCodeInsightUtil
import com.jetbrains.php.lang.psi.PhpFile
import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultCodeFormatter
import org.jetbrains.completion.full.line.language.formatters.TextFormatter

internal class PhpCodeFormatter(override val textFormatter: TextFormatter) : DefaultCodeFormatter() {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    // A file that is not a PhpFile yields no file-level imports, but the namespace imports below
    // are still collected.
    val fileImports = (file as? PhpFile)?.let { PhpCodeInsightUtil.collectImports(it).asImportElements() } ?: emptyList()
    val imports = PhpCodeInsightUtil.collectNamespaces(file).flatMap { PhpCodeInsightUtil.collectImports(it) }

    // Each namespace import keeps its own text range, and file-level entries come first in the
    // returned list.
    val elements = imports.map { CodeFormatter.ImportElement(it, it.textRange) }
    return fileImports + elements
  }
}
