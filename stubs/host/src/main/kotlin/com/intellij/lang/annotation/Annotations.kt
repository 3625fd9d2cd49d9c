// Stand-in for the IDE host: annotators, which mark ranges of a file with messages through a holder.
package com.intellij.lang.annotation

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

interface Annotator {
    fun annotate(element: PsiElement, holder: AnnotationHolder)
}

interface AnnotationHolder {
    fun createErrorAnnotation(range: TextRange, message: String): Annotation
}

class Annotation(val startOffset: Int, val endOffset: Int, val message: String)
