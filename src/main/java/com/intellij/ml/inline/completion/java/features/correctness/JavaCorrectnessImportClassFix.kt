/*
 * Import-class quick fix for correctness checks that is available only while the reference is
 * valid, still unresolved and has at least one import candidate.
 */
package com.intellij.ml.inline.completion.java.features.correctness

import com.intellij.codeInsight.daemon.impl.quickfix.ImportClassFix
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiJavaCodeReferenceElement
import com.intellij.psi.PsiReference

class JavaCorrectnessImportClassFix(element: PsiJavaCodeReferenceElement) : ImportClassFix(element) {
  override fun bindReference(ref: PsiReference, targetClass: PsiClass) {
    super.bindReference(ref, targetClass)
  }

  override fun getReference(): PsiJavaCodeReferenceElement {
    return super.getReference()
  }

  override fun isStillAvailable(): Boolean {
    if (!reference.isValid) return false
    if (reference.resolve() != null) return false // already resolves
    val targets = getClassesToImport(true)
    if(targets.isEmpty()) return false

    // Only the first candidate from getClassesToImport is tested; if it is already imported, the
    // fix is reported as unavailable.
    return !isClassDefinitelyPositivelyImportedAlready(reference.containingFile, targets.first())
  }
}
