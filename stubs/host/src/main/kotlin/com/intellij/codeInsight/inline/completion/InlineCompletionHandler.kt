// Stand-in for the IDE host: the inline completion of an editor; it asks the registered providers, logs each invocation, keeps the gray text, inserts it or follows typing.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestionUpdateManager.UpdateResult
import com.intellij.codeInsight.inline.completion.logs.InlineCompletionUsageTracker
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.intellij.psi.PsiFile
import kotlinx.coroutines.flow.toList

class InlineCompletionHandler private constructor(private val editor: Editor) {
    private class Session(val provider: InlineCompletionProvider, val file: PsiFile, var snapshot: InlineCompletionVariant.Snapshot)

    @Volatile
    private var session: Session? = null

    /** The gray text shown at the caret, or null. */
    val shownText: String?
        get() = session?.snapshot?.elements?.joinToString("") { it.text }?.ifEmpty { null }

    /** Asks the first provider enabled for the event, shows what it suggests, and logs the invocation. */
    suspend fun invoke(event: InlineCompletionEvent): String? {
        session = null
        val request = event.toRequest() ?: return null
        val provider = InlineCompletionProvider.EP_NAME.extensionList.firstOrNull { it.isEnabled(event) } ?: return null
        val variant = provider.getSuggestion(request).variants.firstOrNull()
        val elements = variant?.elements?.toList()
        InlineCompletionUsageTracker.logInvoked(editor, request.file)
        if (variant == null || elements == null) return null
        session = Session(provider, request.file, InlineCompletionVariant.Snapshot(variant.data, elements))
        return shownText
    }

    /** Inserts the gray text at the caret and puts the caret after it; then the provider's insert handler runs. */
    fun insert() {
        val current = session ?: return
        val text = shownText ?: return
        session = null
        val offset = editor.caretModel.offset
        editor.document.insertString(offset, text)
        editor.caretModel.moveToOffset(offset + text.length)
        val environment = InlineCompletionInsertEnvironment(editor, current.file, current.snapshot.data)
        current.provider.insertHandler.afterInsertion(environment, current.snapshot.elements)
    }

    /** Types text at the caret; the provider's update manager decides what becomes of the gray text. */
    fun type(text: String) {
        val offset = editor.caretModel.offset
        editor.document.insertString(offset, text)
        editor.caretModel.moveToOffset(offset + text.length)
        val current = session ?: return
        val event = InlineCompletionEvent.DocumentChange(TypingEvent(text, offset), editor)
        when (val result = current.provider.suggestionUpdateManager.update(event, current.snapshot)) {
            is UpdateResult.Changed -> current.snapshot = result.snapshot
            UpdateResult.Same -> Unit
            UpdateResult.Invalidated -> session = null
        }
    }

    companion object {
        private val KEY = Key.create<InlineCompletionHandler>("inline.completion.handler")

        @Synchronized
        fun getInstance(editor: Editor): InlineCompletionHandler =
            editor.getUserData(KEY) ?: InlineCompletionHandler(editor).also { editor.putUserData(KEY, it) }
    }
}
