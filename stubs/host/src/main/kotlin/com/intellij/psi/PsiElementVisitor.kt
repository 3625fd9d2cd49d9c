// Stand-in for the IDE host: a visitor that an inspection runs on the elements of a file.
package com.intellij.psi

open class PsiElementVisitor {
    open fun visitElement(element: PsiElement) {
    }
}
