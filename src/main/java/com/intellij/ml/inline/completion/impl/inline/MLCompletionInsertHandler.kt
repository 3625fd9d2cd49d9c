/*
 * Moves the caret after a suggestion is inserted, by a shift that the suggestion's builder stored
 * in its user data under one key. Subclasses supply a language kit lookup and a coroutine scope
 * for each project.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionInsertEnvironment
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertHandler
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.lang.Language
import com.intellij.ml.inline.completion.impl.kit.MLCompletionLanguageKit
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import kotlinx.coroutines.CoroutineScope

/**
 * After a suggestion is inserted, moves the caret by the shift the suggestion asked for, e.g. back
 * before the closing tags it added.
 */
abstract class MLCompletionInsertHandler : InlineCompletionInsertHandler {
    abstract fun getLanguageKit(language: Language): MLCompletionLanguageKit?

    abstract fun getCoroutineScope(project: Project): CoroutineScope

    override fun afterInsertion(environment: InlineCompletionInsertEnvironment, elements: List<InlineCompletionElement>) {
        // When no shift is stored under the key, insertion leaves the caret where the insertion
        // put it.
        val shift = environment.data.getUserData(CARET_SHIFT_AFTER_INSERTION_KEY) ?: return
        val caretModel = environment.editor.caretModel
        // The shift is relative to the caret after insertion. For example, a caret at 40 with a
        // shift of -6 ends at 34, before closing text the suggestion added.
        caretModel.moveToOffset(caretModel.offset + shift)
    }

    companion object {
        /**
         * The handler only reads this key; whoever builds the suggestion's data must put the shift
         * there.
         */
        val CARET_SHIFT_AFTER_INSERTION_KEY: Key<Int> = Key.create("ml.completion.caret.shift.after.insertion")
    }
}
