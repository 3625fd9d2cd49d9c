package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.openapi.editor.Editor

/**
 * An item of the completion popup was inserted; a suggestion may continue it.
 */
class MLCompletionLookupItemInsertedEvent(editor: Editor) : InlineCompletionEvent.InEditor(editor)

/**
 * A suggestion is asked again after the previous one could not be computed in time.
 */
class MLCompletionAutoRetryEvent(editor: Editor) : InlineCompletionEvent.InEditor(editor)
