package com.intellij.ml.inline.completion.impl

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Where a suggestion is asked: the editor, the file and the offset, the element there, and the
 * item of the completion popup that the suggestion should continue, if any.
 */
class MLCompletionParameters(
    val editor: Editor,
    val file: PsiFile,
    val offset: Int,
    val position: PsiElement,
    val lookupItemPrefix: LookupElement?,
    val request: InlineCompletionRequest,
) {
    /**
     * Read from the file on each access. This is the whole file's language, which in a
     * multi-language file can differ from that of position.
     */
    val fileLanguage: Language
        get() = file.language
}
