/*
 * Checks which closing pieces the HTML supporter adds after a suggestion, given the text before
 * it.
 */
package com.intellij.fullLine.html

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HtmlFullLineSupporterTest {
    private val supporter = HtmlFullLineSupporter()

    private fun closing(prefix: String, suggestion: String): List<String> =
        supporter.enclosures.getMissingClosingComponents(MLCompletionProposalsContext(prefix), RawMLCompletionProposal(suggestion, 1.0))
            .map { it.text }

    @Test
    fun `a suggestion with an unclosed tag gets its closing components`() {
        // Only the <ul> gets closed, not the <li> inside it.
        assertEquals(listOf("</ul>"), closing("<body>\n  ", "<ul><li>one"))
        // The suggestion ends the attribute and the <p> start tag but leaves <br unfinished, so
        // only ">" is missing.
        assertEquals(listOf(">"), closing("<p class=\"a", "\"><br"))
        // Inside the attribute value the tags are balanced, and the quote plus ">" close the div
        // start tag, so nothing is added.
        assertEquals(emptyList<String>(), closing("<div title=\"", "<b>x</b>\">"))
    }
}
