// Stand-in for the IDE host: the pieces of an inline suggestion (gray text, text, skipped text) and the manipulator that cuts them.
package com.intellij.codeInsight.inline.completion.elements

interface InlineCompletionElement {
    val text: String
}

class InlineCompletionGrayTextElement(override val text: String) : InlineCompletionElement

class InlineCompletionTextElement(override val text: String) : InlineCompletionElement

class InlineCompletionSkipTextElement(override val text: String) : InlineCompletionElement

interface InlineCompletionElementManipulator {
    /** The part of [element] from [startOffset] to [endOffset], as an element of its kind; null when empty. */
    fun substring(element: InlineCompletionElement, startOffset: Int, endOffset: Int): InlineCompletionElement?

    companion object {
        /** All the pieces of this host hold plain text: one manipulator cuts each of them. */
        fun getApplicable(element: InlineCompletionElement): InlineCompletionElementManipulator? = when (element) {
            is InlineCompletionGrayTextElement, is InlineCompletionTextElement, is InlineCompletionSkipTextElement -> TextElementManipulator
            else -> null
        }
    }
}

private object TextElementManipulator : InlineCompletionElementManipulator {
    override fun substring(element: InlineCompletionElement, startOffset: Int, endOffset: Int): InlineCompletionElement? {
        val text = element.text.substring(startOffset, endOffset).ifEmpty { return null }
        return when (element) {
            is InlineCompletionTextElement -> InlineCompletionTextElement(text)
            is InlineCompletionSkipTextElement -> InlineCompletionSkipTextElement(text)
            else -> InlineCompletionGrayTextElement(text)
        }
    }
}
