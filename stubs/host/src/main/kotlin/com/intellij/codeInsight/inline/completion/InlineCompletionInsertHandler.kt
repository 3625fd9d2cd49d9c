// Stand-in for the IDE host: what runs after a suggestion is inserted, and how a shown suggestion follows typing.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiFile

class InlineCompletionInsertEnvironment(
    val editor: Editor,
    val file: PsiFile,
    val data: UserDataHolderBase,
)

interface InlineCompletionInsertHandler {
    fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>)
}

interface InlineCompletionSuggestionUpdateManager {
    sealed interface UpdateResult {
        class Changed(val snapshot: InlineCompletionVariant.Snapshot) : UpdateResult
        object Same : UpdateResult
        object Invalidated : UpdateResult
    }

    fun update(event: InlineCompletionEvent, variant: InlineCompletionVariant.Snapshot): UpdateResult
}
