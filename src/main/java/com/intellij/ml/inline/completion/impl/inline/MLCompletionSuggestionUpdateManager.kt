/*
 * For each editor event while a suggestion is shown, decides whether the suggestion stays the
 * same, shrinks to its untyped rest, or is dropped.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestionUpdateManager
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestionUpdateManager.UpdateResult
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.suggestion.InlineCompletionVariant
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit

/**
 * Keeps a shown suggestion while the user types its own next characters, showing the rest of it;
 * anything else typed drops it.
 */
abstract class MLCompletionSuggestionUpdateManager : InlineCompletionSuggestionUpdateManager {
    abstract fun getLanguageKit(language: Language): MLCompletionLanguageKit?

    override fun update(event: InlineCompletionEvent, variant: InlineCompletionVariant.Snapshot): UpdateResult {
        // Only document changes can alter a shown suggestion; any other event keeps it unchanged.
        if (event !is InlineCompletionEvent.DocumentChange) return UpdateResult.Same
        // All elements are joined, so typed text is matched against the whole gray text rather
        // than against a single element.
        val text = variant.elements.joinToString("") { it.text }
        val typed = event.typing.typed
        // Typing exactly the whole suggestion also drops it, since nothing would be left to show.
        // For example, with "foo()" shown, typing "fo" keeps "o()" and typing "fx" drops it.
        if (!text.startsWith(typed) || text.length == typed.length) return UpdateResult.Invalidated
        // The rest becomes a single gray text element, so any split into several elements is lost,
        // while the variant's data is carried over.
        return UpdateResult.Changed(InlineCompletionVariant.Snapshot(variant.data, listOf(InlineCompletionGrayTextElement(text.drop(typed.length)))))
    }
}
