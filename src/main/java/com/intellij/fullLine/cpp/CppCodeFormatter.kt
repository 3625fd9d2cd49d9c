/*
 * Prepares C and C++ source for full-line completion. Comments and macro foreign leaf elements are
 * skipped, and all other elements go through as plain text. It also reports import ranges to the
 * base trim formatter. importElements walks an OCFile recursively and collects every include
 * directive, plus any declaration whose text begins with "import ".
 */
package com.intellij.fullLine.cpp

import com.intellij.psi.PsiComment
import com.intellij.psi.PsiFile
import com.intellij.psi.util.endOffset
import com.intellij.psi.util.startOffset
import com.intellij.openapi.util.TextRange
import com.jetbrains.cidr.lang.preprocessor.OCMacroForeignLeafElement
import com.jetbrains.cidr.lang.psi.OCDeclaration
import com.jetbrains.cidr.lang.psi.OCElement
import com.jetbrains.cidr.lang.psi.OCFile
import com.jetbrains.cidr.lang.psi.OCIncludeDirective
import com.jetbrains.cidr.lang.psi.visitors.OCRecursiveVisitor
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.ElementFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter
import org.jetbrains.completion.full.line.language.formatters.PlainTextFormatter
import org.jetbrains.completion.full.line.language.formatters.SkippedElementsFormatter

class CppCodeFormatter : DefaultTrimCodeFormatter() {
  /**
   * Elements of the two listed PSI classes are skipped; everything else falls to the plain text
   * formatter.
   */
  override val elementFormatters: List<ElementFormatter> =
    listOf(
      SkippedElementsFormatter(PsiComment::class.java, OCMacroForeignLeafElement::class.java),
      PlainTextFormatter(),
    )

  private fun findIncludesAndImports(file: OCFile): List<CodeFormatter.ImportElement> {
    val answer = ArrayList<CodeFormatter.ImportElement>()
    // acceptChildren starts the recursive visitor at the file's children, so the file element
    // itself is never checked.
    file.acceptChildren(
      object : OCRecursiveVisitor() {
        override fun visitOCElement(elem: OCElement) {
          if (elem is OCIncludeDirective) {
            // An include directive's range is exactly its own text range, without the trailing
            // line break.
            answer
              .add(
                CodeFormatter.ImportElement(elem, elem.getTextRange()),
              )
          } else if (elem is OCDeclaration) {
            val text = elem.getText()
            if (text.startsWith("import ")) {
              // For example, if the declaration spans offsets 0 to 9 and the file continues with "
              // // x\nint", takeWhile keeps 5 characters, so the range becomes 0 to 14 and stops
              // before the newline.
              val startOffset = elem.startOffset
              // The import range extends to the end of its line
              val endOffset = elem.endOffset +
                file.text.drop(elem.endOffset).takeWhile { it != '\n' }.length
              val fullRange = TextRange(startOffset, endOffset)
              answer.add(CodeFormatter.ImportElement(elem, fullRange))
            }
          }
        }
      },
    )
    return answer
  }

  /**
   * Any file that is not an OCFile yields an empty list instead of failing the cast.
   */
  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> =
    findIncludesAndImports(file as? OCFile ?: return emptyList())
}
