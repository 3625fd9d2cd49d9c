/*
 * Adapts the shared CSS dialect formatter for SCSS by narrowing its import check.
 */
package org.jetbrains.completion.full.line.sass

import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.css.BaseCSSDialectFormatter
import org.jetbrains.plugins.scss.psi.SassScssUseWith

class SCSSDialectFormatter : BaseCSSDialectFormatter() {

    override fun isImportElement(element: PsiElement): Boolean {
        // Any direct SassScssUseWith child rules the element out, even when the base check passes.
        return super.isImportElement(element) &&
                element.children.none {
                    it is SassScssUseWith
                }
    }
}
