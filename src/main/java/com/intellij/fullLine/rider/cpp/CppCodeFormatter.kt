/*
 * Picks out the import-like nodes of a C++ file and hands them to the inherited asImportElements
 * conversion, which produces the formatter's import elements. All other formatting behaviour comes
 * from DefaultCodeFormatter.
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
import org.jetbrains.completion.full.line.language.formatters.DefaultCodeFormatter
import org.jetbrains.completion.full.line.language.formatters.TextFormatter

class CppCodeFormatter(
    override val textFormatter: TextFormatter,
) : DefaultCodeFormatter() {
    override fun importElements(file: PsiFile): List<CodeFormatter.ImportElement> {
        val imports = mutableListOf<PsiElement>()
        // Only direct children of the file are returned, so a directive nested inside another node
        // is never collected.
        val importNodes = PsiTreeUtil.getChildrenOfTypeAsList(file, CppDummyNode::class.java)

        // Collects both "#include" directives and C++20 "import" declarations
        importNodes.forEach {
            // Spaces are stripped from the first child's text before comparing, so "# include"
            // also matches "#include". A missing first child interpolates to "null" and fails the
            // test.
            if (it.elementType == CppElementsTypes.DIRECTIVE_NODE && "${it.firstChild?.text?.replace(" ", "")}" == "#include") {
                imports.add(it)
            } else if (it.firstChild?.elementType is CppKeywordElementType && it.firstChild?.text == "import") {
                imports.add(it)
            }
        }

        return asImportElements(imports)
    }
}
