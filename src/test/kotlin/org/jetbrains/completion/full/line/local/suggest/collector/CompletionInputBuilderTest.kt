/*
 * Checks what CompletionInputBuilder produces from an HTML file and a caret, with and without
 * fill-in-the-middle: the meta info ids, the context ids and the suffix cut from the caret line.
 * Each build registers an HTML supporter with the chosen fimModel flag, and tearDown unregisters
 * it.
 */
package org.jetbrains.completion.full.line.local.suggest.collector

import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFileFactory
import kotlinx.coroutines.runBlocking
import org.jetbrains.completion.full.line.TestSupporter
import org.jetbrains.completion.full.line.language.ModelSettings
import org.jetbrains.completion.full.line.local.generation.generation.FullLineGenerationConfig
import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie
import org.jetbrains.completion.full.line.registerSupporters
import org.jetbrains.completion.full.line.testTokenizer
import org.jetbrains.completion.full.line.unregisterSupporters
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CompletionInputBuilderTest {
    /**
     * The merges include "wor" and "word", so the "wor" before the caret is an incomplete token
     * that can be taken out.
     */
    private val tokenizer = testTokenizer("<p", "<p>", "he", "hel", "hell", "hello", "wo", "wor", "word")
    /**
     * '|' marks the caret. It is stripped for the file, and its index is the caret offset because
     * every character before it is kept.
     */
    private val text = "<p>hello  \nwor|ld\n<b>x</b>"
    private val file = PsiFileFactory.getInstance(Project("test", null)).createFileFromText("a.html", HTMLLanguage.INSTANCE, text.replace("|", ""))
    private val config = FullLineGenerationConfig(
        maxLen = 5, numBeams = 2, lenNormBase = 2.0, lenNormPow = 0.7, filename = "src/index.html",
        stashRegex = Regex("\n"), terminateRegex = Regex("\n"), useDynamicIterations = false,
    )

    @AfterEach
    fun tearDown() = unregisterSupporters()

    private fun build(fimModel: Boolean): CompletionInputBuilder.CompletionInput = runBlocking {
        registerSupporters("HTML" to TestSupporter(ModelSettings(HTMLLanguage.INSTANCE, fimModel = fimModel)))
        CompletionInputBuilder(TokenizerTrie(tokenizer))
            .build(file, text.indexOf('|'), "", config, 1000, CompletionInputBuilder.Mode.GENERATION)
    }

    @Test
    fun `meta info and formatted context with the cut-off word taken out`() {
        val input = build(fimModel = false)

        // The expected meta info is built from the config filename "src/index.html", extension
        // first, with the separators the builder emits.
        assertEquals(".html₣src/index\uD800\uDF3C", tokenizer.decode(input.metaInfoIds))
        // The trailing spaces on the first line are dropped, and "wor" is removed from the context
        // and returned as the suffix.
        assertEquals("<p>hello\n", tokenizer.decode(input.contextIds))
        assertEquals("wor", input.suffix)
    }

    @Test
    fun `fill in the middle adds the rest of the file after the line`() {
        val input = build(fimModel = true)

        // The text after the caret line, "\n<b>x</b>", is placed in the meta info between markers.
        // The rest of the caret line, "ld", is not included, and the context is unchanged.
        assertEquals(".html₣src/index\uD800\uDF3C₽₤\n<b>x</b>₵", tokenizer.decode(input.metaInfoIds))
        assertEquals("<p>hello\n", tokenizer.decode(input.contextIds))
    }
}
