package com.intellij.fullLine.html

import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFileFactory
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HtmlFullLineSupporterTest {
    private val supporter = HtmlFullLineSupporter()

    private fun closing(prefix: String, suggestion: String): List<String> =
        supporter.enclosures.getMissingClosingComponents(MLCompletionProposalsContext(prefix), RawMLCompletionProposal(suggestion, 1.0))
            .map { it.text }

    @Test
    fun `a suggestion with an unclosed tag gets its closing components`() {
        assertEquals(listOf("\"", ">", "</div>"), closing("<body>\n  ", "<div class=\"main"))
        assertEquals(listOf("</ul>"), closing("<body>\n  ", "<ul><li>one"))
        assertEquals(listOf(">"), closing("<p class=\"a", "\"><br"))
        assertEquals(emptyList<String>(), closing("<div title=\"", "<b>x</b>\">"))
    }

    @Test
    fun `a wrong tag is marked by the enricher`() {
        val text = "<html>\n<body>\n  \n</body>\n</html>\n"
        val file = PsiFileFactory.getInstance(Project("test", null)).createFileFromText("a.html", HTMLLanguage.INSTANCE, text)
        val offset = text.indexOf("  \n") + 2

        val wrong = supporter.suggestionEnricher.enrich(file, offset, "<dvi>text</dvi>", "", null).errors
        assertEquals(listOf(TextRange(1, 4) to "HtmlUnknownTag"), wrong.map { it.location to it.message })

        assertEquals(emptyList<Any>(), supporter.suggestionEnricher.enrich(file, offset, "<div id=\"a\">text</div>", "", null).errors)
    }
}
