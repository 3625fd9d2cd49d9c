package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.DebouncedInlineCompletionProvider

/**
 * An inline completion provider of ML completion, with its insert handler and its update manager.
 */
abstract class MLCompletionInlineCompletionProvider : DebouncedInlineCompletionProvider() {
    /**
     * Narrowed to the ML types so callers get the ML handler and update manager without casts.
     */
    abstract override val insertHandler: MLCompletionInsertHandler

    abstract override val suggestionUpdateManager: MLCompletionSuggestionUpdateManager
}
