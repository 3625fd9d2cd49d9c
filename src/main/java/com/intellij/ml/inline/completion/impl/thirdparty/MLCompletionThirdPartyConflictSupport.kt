package com.intellij.ml.inline.completion.impl.thirdparty

import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.ml.inline.completion.impl.inline.MLCompletionInlineCompletionProvider
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/**
 * Tells whether another plug-in's inline completion is registered beside the ML ones; the two would
 * compete for the same gray text.
 */
@Service
class MLCompletionThirdPartyConflictSupport {
    /**
     * Any registered provider that is not an ML one counts, whether or not it would handle the
     * current file.
     */
    fun conflictExists(): Boolean =
        InlineCompletionProvider.EP_NAME.extensionList.any { it !is MLCompletionInlineCompletionProvider }

    companion object {
        fun getInstance(): MLCompletionThirdPartyConflictSupport = service()
    }
}
