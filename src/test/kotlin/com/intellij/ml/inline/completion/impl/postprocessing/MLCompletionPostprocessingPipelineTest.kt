/*
 * Runs the HTML post-processing pipeline on five raw proposals at an offset inside an empty body
 * line. It checks which proposals are shown, with what closing suffix, and how many reach the
 * analysis callback.
 */
package com.intellij.ml.inline.completion.impl.postprocessing

import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.fullLine.html.HtmlFullLineSupporter
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.MLCompletionParameters
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.configuration.RedCodePolicy
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class MLCompletionPostprocessingPipelineTest {
    @Test
    fun `drops blank, repeated and red proposals and closes what the rest leave open`() {
        val text = "<html>\n<body>\n  \n</body>\n</html>\n"
        // The offset lands after the two spaces on the blank line: 14 + 2 = 16.
        val offset = text.indexOf("  \n") + 2
        val file = PsiFileFactory.getInstance(Project("test", null)).createFileFromText("a.html", HTMLLanguage.INSTANCE, text)
        val editor = Editor(file.fileDocument, file.project)
        val request = InlineCompletionRequest(InlineCompletionEvent.DirectCall(editor), file, editor, file.fileDocument, offset, offset)
        val parameters = MLCompletionParameters(editor, file, offset, file, null, request)
        var analyzed: List<AnalyzedMLCompletionProposal> = emptyList()
        // The callback stores the analyzed proposals so the test can count them.
        val pipeline = MLCompletionPostprocessingPipeline(parameters, HtmlFullLineSupporter(), RedCodePolicy.ALLOW_CORRECT_AND_ACCEPTABLE) { analyzed = it }

        val proposals = listOf("<ul class=\"menu", "  ", "<dvi>text</dvi>", "<ul class=\"menu", "<p>text</p>")
            .mapIndexed { index, suggestion -> RawMLCompletionProposal(suggestion, 1.0 - index / 10.0) }
        val shown = runBlocking { pipeline.run(proposals) }

        // The suffix of the open ul proposal closes its quote, its start tag and the element; the
        // balanced <p> proposal needs none.
        assertEquals(listOf("<ul class=\"menu" to "\"></ul>", "<p>text</p>" to ""), shown.map { it.suggestion to it.suffix })
        // Three of five: the blank and the repeated proposal are gone before analysis, while the
        // misspelled tag is analyzed and then dropped as red code.
        assertEquals(3, analyzed.size)
    }
}
