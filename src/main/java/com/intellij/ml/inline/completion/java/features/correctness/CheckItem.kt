/*
 * Holds a PSI element with a recursive flag, compared by value.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.psi.PsiElement

data class CheckItem (val element: PsiElement, val recursive: Boolean)
