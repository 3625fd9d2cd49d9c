/*
 * Tells the full-line completion framework how to treat C-family files: which text formatter to
 * use, which element formatters to apply, and where include and import statements sit. The import
 * search walks the file's elements with a recursive visitor and collects every include directive
 * and every declaration whose text begins with "import ". Files that are not an OCFile report no
 * imports.
 */
package com.intellij.fullLine.cpp

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiFile
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import com.jetbrains.cidr.lang.preprocessor.OCMacroForeignLeafElement
import com.jetbrains.cidr.lang.psi.OCDeclaration
import com.jetbrains.cidr.lang.psi.OCElement
import com.jetbrains.cidr.lang.psi.OCFile
import com.jetbrains.cidr.lang.psi.OCIncludeDirective
import com.jetbrains.cidr.lang.psi.visitors.OCRecursiveVisitor
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.ElementFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultCodeFormatter
import org.jetbrains.completion.full.line.language.formatters.PlainTextFormatter
import org.jetbrains.completion.full.line.language.formatters.SkippedElementsFormatter
import org.jetbrains.completion.full.line.language.formatters.TextFormatter

class OCCodeFormatter(private val textFormatter : TextFormatter) : DefaultCodeFormatter() {
  override fun getTextFormatter(): TextFormatter = textFormatter

  /**
   * The skipped-elements formatter is given the comment and macro-leaf element classes and comes
   * before the plain-text fallback in this list.
   */
  private val elementFormatters = listOf(SkippedElementsFormatter(PsiComment::class.java, OCMacroForeignLeafElement::class.java), PlainTextFormatter())

  private fun findIncludesAndImports(file : OCFile) : List<CodeFormatter.ImportElement> {
    val answer = ArrayList<CodeFormatter.ImportElement>()

    // Matches are appended to the answer in the order the visitor reaches them.
    file.acceptChildren(object : OCRecursiveVisitor() {
      override fun visitOCElement(elem: OCElement) {
        if (elem is OCIncludeDirective) {
          answer.add(CodeFormatter.ImportElement(elem, elem.textRange))
        } else if (elem is OCDeclaration) {
          // The trailing space in the prefix excludes declarations where "import" is only the
          // start of a longer word.
          if (elem.text.startsWith("import ")) {
            val start = elem.startOffset
            val end = elem.endOffset
            // the import range extends to the end of its line
            val tail = file.text.drop(elem.endOffset).takeWhile { it != '\n' }
            // For example, a declaration ending at offset 20 with 6 more characters before the
            // newline gets the range up to 26; with no newline left, the range runs to the end of
            // the file.
            val extendedRange = TextRange(start,end + tail.length)

            answer.add(CodeFormatter.ImportElement(elem, extendedRange))
          }
        }
      }
    })

    return answer
  }

  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    // Any other PsiFile yields an empty list rather than an error.
    return when(file) {
      is OCFile -> findIncludesAndImports(file)

      else -> {
        emptyList()
      }
    }
  }

  override fun getElementFormatters(): List<ElementFormatter> = elementFormatters
}
