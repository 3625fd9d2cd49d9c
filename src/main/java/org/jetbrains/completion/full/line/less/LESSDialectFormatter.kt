/*
 * Treats an element as an import only when the base CSS check accepts it and no LESS variable
 * interpolation occurs inside it.
 */
package org.jetbrains.completion.full.line.less

import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiFilter
import org.jetbrains.completion.full.line.css.BaseCSSDialectFormatter
import org.jetbrains.plugins.less.psi.impl.LessVariableInterpolationImpl

class LESSDialectFormatter : BaseCSSDialectFormatter() {
    override fun isImportElement(element: PsiElement): Boolean =
        super.isImportElement(element) && !containsLessVariable(element)

    private fun containsLessVariable(element: PsiElement): Boolean {
        val lessVariables = mutableListOf<PsiElement>()
        // The visitor walks the element's subtree and adds each interpolation node it finds to the
        // list.
        PsiFilter(LessVariableInterpolationImpl::class.java).createVisitor(lessVariables).visitElement(element)
        return lessVariables.isNotEmpty()
    }
}
