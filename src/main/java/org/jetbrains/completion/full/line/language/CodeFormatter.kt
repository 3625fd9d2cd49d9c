/*
 * Defines how a language turns PSI into completion text: formatting part of an element, listing a
 * file's import elements with their ranges, and naming end-of-line markers. EMPTY is a fallback
 * that returns raw text, reports no imports and treats only a newline as end of line.
 */
package org.jetbrains.completion.full.line.language

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.util.concurrency.annotations.RequiresReadLock

interface CodeFormatter {
    @RequiresReadLock
    fun format(element: PsiElement, range: TextRange): String

    /**
     * Uses each element's own text range as fullRange; implementations needing a wider range must
     * build ImportElement directly.
     */
    fun List<PsiElement>.asImportElements(): List<ImportElement> =
        map { ImportElement(it, it.textRange) }

    fun importElements(file: PsiFile): List<ImportElement>

    fun getEndOfLineMarkers(): List<String>

    data class ImportElement(val element: PsiElement, val fullRange: TextRange)

    companion object {
        val EMPTY: CodeFormatter =
            object : CodeFormatter {
                // One list is kept and returned on every call.
                private val endOfLineMarkers = listOf("\n")

                override fun format(
                    element: PsiElement,
                    range: TextRange,
                ): String = range.substring(element.text)

                override fun importElements(file: PsiFile): List<ImportElement> = emptyList()

                override fun getEndOfLineMarkers(): List<String> = endOfLineMarkers
            }
    }
}
