package com.intellij.ml.inline.completion.impl.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.openapi.editor.Editor

object MLCompletionInlineCompletionUtils {
    private const val CLOSING_CHARACTERS = ")]}>\"'`;,"

    /**
     * A line is completed only at its end: after the caret there may be only whitespace and
     * closing characters.
     */
    fun isApplicableRequest(request: InlineCompletionRequest): Boolean {
        val text = request.document.text
        // A caret on the last line reads to the end of the text. Example: for "foo(|)\n" the rest
        // is ")" and the request applies; for "foo(|bar)" it does not.
        val lineEnd = text.indexOf('\n', request.endOffset).let { if (it < 0) text.length else it }
        return text.substring(request.endOffset, lineEnd).all { it.isWhitespace() || it in CLOSING_CHARACTERS }
    }

    /**
     * The gray text of a proposal: its suggestion followed by its closing text.
     */
    fun getInlineCompletionElements(proposal: AnalyzedMLCompletionProposal, editor: Editor): List<InlineCompletionElement> =
        listOf(InlineCompletionGrayTextElement(proposal.suggestion + proposal.suffix))
}
