package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language
import com.intellij.psi.PsiFile

/**
 * Tells which dialect of its language a file is written in.
 */
fun interface DialectDetector {
    /**
     * Implementations other than DEFAULT_FOR_FILE may return a language different from the file's
     * own language.
     */
    fun detect(file: PsiFile): Language

    companion object {
        /**
         * The dialect is the file's own language.
         */
        val DEFAULT_FOR_FILE: DialectDetector = DialectDetector { it.language }
    }
}
