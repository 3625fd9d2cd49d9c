/*
 * Collects the top-level C++ `#include` directives and `import` statements of a PSI file so the
 * trimming formatter can treat them as import elements.
 */
package com.intellij.fullLine.rider.cpp

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.jetbrains.rider.cpp.fileType.lexer.CppKeywordElementType
import com.jetbrains.rider.cpp.fileType.psi.CppDummyNode
import com.jetbrains.rider.cpp.fileType.psi.CppElementsTypes
import org.jetbrains.completion.full.line.language.CodeFormatter
import org.jetbrains.completion.full.line.language.formatters.DefaultTrimCodeFormatter

internal class CppCodeFormatter : DefaultTrimCodeFormatter() {


  override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
    val includesAndImports = ArrayList<PsiElement>()
    // Only direct children of the file are scanned, so directives nested in other nodes are not
    // collected.
    val dummyNodes = PsiTreeUtil.getChildrenOfTypeAsList(file, CppDummyNode::class.java)
    for (node in dummyNodes) {
      var include = false
      if (node.elementType == CppElementsTypes.DIRECTIVE_NODE) {
        // Spaces are stripped so that "# include" also matches. A missing first child yields null,
        // which never matches.
        val s = node.firstChild?.text?.replace(" ", "")
        if (s == "#include") include = true
      }
      // Checked on its own, not only for directive nodes: the first child must be a keyword token
      // whose text is "import". Matching nodes are kept in file order.
      val import = node.firstChild?.elementType is CppKeywordElementType && node.firstChild?.text == "import"
      if (import || include) {
        includesAndImports.add(node)
      }
    }
    return includesAndImports.asImportElements()
  }
}
