// Stand-in for the IDE host: an inline suggestion, a flow of elements with its data.
package com.intellij.codeInsight.inline.completion.suggestion

import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.openapi.util.UserDataHolderBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class InlineCompletionVariant(val data: UserDataHolderBase, val elements: Flow<InlineCompletionElement>) {
    /** What a variant shows at one moment. */
    class Snapshot(val data: UserDataHolderBase, val elements: List<InlineCompletionElement>)
}

interface InlineCompletionSuggestion {
    val variants: List<InlineCompletionVariant>

    object Empty : InlineCompletionSuggestion {
        override val variants: List<InlineCompletionVariant> = listOf(InlineCompletionVariant(UserDataHolderBase(), emptyFlow()))
    }
}

class InlineCompletionSingleSuggestion private constructor(variant: InlineCompletionVariant) : InlineCompletionSuggestion {
    override val variants: List<InlineCompletionVariant> = listOf(variant)

    companion object {
        fun build(data: UserDataHolderBase, elements: Flow<InlineCompletionElement>): InlineCompletionSingleSuggestion =
            InlineCompletionSingleSuggestion(InlineCompletionVariant(data, elements))
    }
}
