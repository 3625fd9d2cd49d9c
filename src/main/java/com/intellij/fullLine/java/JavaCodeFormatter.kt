/*
 * Reports the import statements of a Java file to the shared formatter, while all other formatting
 * comes from DefaultCodeFormatter and the TextFormatter passed in.
 */
package com.intellij.fullLine.java

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiImportStatementBase
import com.intellij.psi.util.PsiFilter
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultCodeFormatter
import org.jetbrains.completion.full.line.language.formatters.TextFormatter

internal class JavaCodeFormatter(override val textFormatter: TextFormatter) : DefaultCodeFormatter() {
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    val refs = mutableListOf<PsiElement>()
    // The visitor walks the whole file and appends each import node it matches to refs.
    PsiFilter(PsiImportStatementBase::class.java).createVisitor(refs).visitFile(file)

    return refs.asImportElements()
  }
}
