/*
 * Trims suggestions with the default trimming formatter but reports no import elements for any
 * HTML file.
 */
package com.intellij.fullLine.html

import com.intellij.psi.PsiFile
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

open class HTMLCodeFormatter : DefaultTrimCodeFormatter() {
    override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> = emptyList()
}
