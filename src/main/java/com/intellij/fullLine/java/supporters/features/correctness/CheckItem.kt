/*
 * Immutable pairing of a PSI element with a recursive flag, compared by value.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.psi.PsiElement

internal data class CheckItem(val element: PsiElement, val recursive: Boolean)
