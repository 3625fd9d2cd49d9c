// Stand-in for the IDE host: inline completion providers, their events, requests and presentation.
package com.intellij.codeInsight.inline.completion

import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionSuggestion
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupEvent
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import javax.swing.JComponent
import kotlin.time.Duration
import kotlinx.coroutines.delay

class InlineCompletionRequest(
    val event: InlineCompletionEvent,
    val file: PsiFile,
    val editor: Editor,
    val document: Document,
    val startOffset: Int,
    val endOffset: Int,
    val lookupElement: LookupElement? = null,
)

class TypingEvent(val typed: String, offset: Int)

interface InlineCompletionEvent {
    fun toRequest(): InlineCompletionRequest?

    /** An event in an editor at its caret. */
    abstract class InEditor(val editor: Editor) : InlineCompletionEvent {
        override fun toRequest(): InlineCompletionRequest? {
            val file = PsiManager.getInstance(editor.project ?: return null).findFile(editor.virtualFile ?: return null) ?: return null
            val offset = editor.caretModel.offset
            return InlineCompletionRequest(this, file, editor, editor.document, offset, offset)
        }
    }

    class DirectCall(editor: Editor) : InEditor(editor)

    class DocumentChange(val typing: TypingEvent, editor: Editor) : InEditor(editor)

    interface InlineLookupEvent : InlineCompletionEvent {
        val event: LookupEvent
    }

    /**
     * The request from toRequest carries no lookup element, because InEditor never passes one; the
     * platform puts the event's item there.
     */
    class LookupChange(override val event: LookupEvent, editor: Editor) : InEditor(editor), InlineLookupEvent

    class LookupCancelled(override val event: LookupEvent, editor: Editor) : InEditor(editor), InlineLookupEvent
}

class InlineCompletionProviderID(val id: String)

interface InlineCompletionProviderPresentation {
    fun getTooltip(project: Project?): JComponent
}

interface InlineCompletionProvider {
    val id: InlineCompletionProviderID

    val providerPresentation: InlineCompletionProviderPresentation

    val insertHandler: InlineCompletionInsertHandler

    val suggestionUpdateManager: InlineCompletionSuggestionUpdateManager

    fun isEnabled(event: InlineCompletionEvent): Boolean

    fun restartOn(event: InlineCompletionEvent): Boolean = false

    suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion

    companion object {
        val EP_NAME: ExtensionPointName<InlineCompletionProvider> = ExtensionPointName("com.intellij.inline.completion.provider")
    }
}

/** Waits the debounce delay, unless the request is forced, then computes the suggestion. */
abstract class DebouncedInlineCompletionProvider : InlineCompletionProvider {
    protected abstract suspend fun getDebounceDelay(request: InlineCompletionRequest): Duration

    protected abstract suspend fun getSuggestionDebounced(request: InlineCompletionRequest): InlineCompletionSuggestion

    protected open fun shouldBeForced(request: InlineCompletionRequest): Boolean = false

    override suspend fun getSuggestion(request: InlineCompletionRequest): InlineCompletionSuggestion {
        if (!shouldBeForced(request)) delay(getDebounceDelay(request))
        return getSuggestionDebounced(request)
    }
}
