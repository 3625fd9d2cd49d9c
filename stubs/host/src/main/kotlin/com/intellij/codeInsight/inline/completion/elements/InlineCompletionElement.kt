// Stand-in for the IDE host: the pieces of an inline suggestion, shown as gray text.
package com.intellij.codeInsight.inline.completion.elements

interface InlineCompletionElement {
    val text: String
}

class InlineCompletionGrayTextElement(override val text: String) : InlineCompletionElement
