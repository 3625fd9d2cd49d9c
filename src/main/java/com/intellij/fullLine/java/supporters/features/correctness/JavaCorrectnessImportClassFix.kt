/*
 * Subclass of the platform ImportClassFix for a Java reference element. It narrows getReference's
 * return type by a cast and re-declares bindReference, delegating to the parent.
 */
package com.intellij.fullLine.java.supporters.features.correctness

import com.intellij.codeInsight.daemon.impl.quickfix.ImportClassFix
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiReference

internal class JavaCorrectnessImportClassFix(element: PsiJavaCodeReferenceElement) : ImportClassFix(element) {
  override fun getReference() = super.getReference() as PsiJavaCodeReferenceElement
  override fun bindReference(ref: PsiReference, targetClass: PsiClass) = super.bindReference(ref, targetClass)
}
