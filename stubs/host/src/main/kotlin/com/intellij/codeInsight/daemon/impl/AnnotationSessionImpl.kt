// Stand-in for the IDE host: a session that runs one annotator on elements of a file and keeps its annotations.
package com.intellij.codeInsight.daemon.impl

import com.intellij.lang.annotation.Annotation
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class AnnotationHolderImpl internal constructor(private val annotator: Annotator) : ArrayList<Annotation>(), AnnotationHolder {
    override fun createErrorAnnotation(range: TextRange, message: String): Annotation =
        Annotation(range.startOffset, range.endOffset, message).also { add(it) }

    fun runAnnotatorWithContext(element: PsiElement) {
        annotator.annotate(element, this)
    }
}

object AnnotationSessionImpl {
    /**
     * File and batchMode are ignored here, unlike the platform's session.
     */
    @JvmStatic
    fun <T> computeWithSession(file: PsiFile, batchMode: Boolean, annotator: Annotator, block: (AnnotationHolder) -> T): T =
        block(AnnotationHolderImpl(annotator))
}
