// Stand-in for the IDE host: finding an element's ancestor of a class.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

object PsiTreeUtil {
    @JvmStatic
    fun <T : PsiElement> getParentOfType(element: PsiElement?, aClass: Class<T>, strict: Boolean): T? =
        generateSequence(if (strict) element?.parent else element) { it.parent }.firstNotNullOfOrNull { if (aClass.isInstance(it)) aClass.cast(it) else null }
}
