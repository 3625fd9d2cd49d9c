/*
 * Builds a tokenizer from a temporary vocabulary file, one token per line with ids in line order.
 * It checks encoding, decoding, lookup by regex and token healing.
 */
package org.jetbrains.completion.full.line.local.tokenizer

import java.nio.file.Files
import kotlin.io.path.writeText
import org.jetbrains.completion.full.line.local.suggest.collector.TokenHealing
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FullLineTokenizerTest {
    private val file = Files.createTempFile("tokenizer", ".txt").apply {
        // Ids: 0 "<s>", 1 "<unk>", 2 " ", 3 "a", 4 "b", 5 "c", 6 the two characters backslash and
        // n (which decode to a line break), 7 "ab", 8 "abc", 9 " abc".
        writeText("<s>\n<unk>\n \na\nb\nc\n\\n\nab\nabc\n abc\n")
    }
    private val tokenizer = FullLineTokenizer.load(file.toFile())

    @Test
    fun `encodes by merges and decodes back`() {
        val ids = tokenizer.encode(" abc ab\nx")

        // "<s>" leads; then " abc" is 9, " " is 2, "ab" is 7 and the line break is 6. "x" is
        // absent from the vocabulary and becomes "<unk>".
        assertArrayEquals(intArrayOf(0, 9, 2, 7, 6, 1), ids)
        assertEquals(" abc ab\n<unk>", tokenizer.decode(ids))
        assertEquals(setOf(6), tokenizer.idsByRegex(Regex("\n")))
    }

    @Test
    fun `token healing takes out a cut-off last token`() {
        val healing = TokenHealing(TokenizerTrie(tokenizer))

        // The last token "ab" is a prefix of the vocabulary entry "abc", and it is split off. "
        // abc" has no longer entry, so nothing is split off.
        assertEquals(" abc " to "ab", healing.resolveIncompleteContext(" abc ab"))
        assertEquals(" abc abc" to "", healing.resolveIncompleteContext(" abc abc"))
    }
}
