package org.jetbrains.completion.full.line.local.tokenizer

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Byte-pair encoding over the vocabulary of a tokenizer file. The file holds one token per line,
 * its id being the line number, with `\n`, `\t` and `\\` escaped. Line 0 is the leading token,
 * line 1 the token for unknown characters, then the single characters, then the merged tokens in
 * the order they were learned: of two adjacent tokens, the pair whose merged token was learned
 * first is merged first. Merges stay inside the words that WORDS cuts the text into.
 */
class FullLineTokenizer(private val tokens: List<String>) : Tokenizer {
    /**
     * If a token text appears on two lines, the later line's id wins.
     */
    private val idsByToken: Map<String, Int> = tokens.withIndex().associate { (id, token) -> token to id }

    override val vocabSize: Int
        get() = tokens.size

    /**
     * Each distinct word's ids are cached and never evicted, and encode calls on several threads
     * share the cache.
     */
    private val wordIds = ConcurrentHashMap<String, List<Int>>()

    override fun encode(text: String): IntArray =
        intArrayOf(LEADING_ID) + WORDS.findAll(text).flatMap { wordIds.computeIfAbsent(it.value, ::encodeWord) }.toList()

    private fun encodeWord(word: String): List<Int> {
        val parts = word.map { it.toString() }.toMutableList()
        while (parts.size > 1) {
            var bestIndex = -1
            // For example, in "abc" with "ab" as id 300 and "bc" as id 280, "bc" is merged first,
            // then "abc" if it is a token.
            var bestId = Int.MAX_VALUE
            for (i in 0 until parts.size - 1) {
                val id = idsByToken[parts[i] + parts[i + 1]] ?: continue
                if (id < bestId) {
                    bestId = id
                    bestIndex = i
                }
            }
            if (bestIndex < 0) break
            parts[bestIndex] = parts[bestIndex] + parts.removeAt(bestIndex + 1)
        }
        // Parts not in the vocabulary, such as characters never seen, get UNKNOWN_ID.
        return parts.map { idsByToken[it] ?: UNKNOWN_ID }
    }

    /**
     * The leading id decodes to empty text, so decoding an encoded array adds nothing for it.
     */
    override fun decode(id: Int): String = if (id == LEADING_ID) "" else tokens[id]

    override fun decode(ids: IntArray): String = ids.joinToString("") { decode(it) }

    override fun idsByRegex(regex: Regex): Set<Int> =
        tokens.indices.filter { it != LEADING_ID && regex.containsMatchIn(tokens[it]) }.toSet()

    companion object {
        private const val LEADING_ID = 0
        private const val UNKNOWN_ID = 1

        /**
         * Words with their leading space, runs of other symbols with their leading space, the
         * end-of-line marker on its own, and runs of other whitespace.
         */
        val WORDS = Regex(" ?\\w+| ?[^\\s\\w]+|\\n|[^\\S\\n]+")

        // Trailing empty lines are dropped, so a final newline in the file does not add a token.
        fun load(file: File): FullLineTokenizer = FullLineTokenizer(file.readText().split('\n').dropLastWhile { it.isEmpty() }.map(::unescape))

        private fun unescape(line: String): String = buildString {
            var i = 0
            while (i < line.length) {
                val char = line[i++]
                // A backslash at the very end of a line is kept as it is.
                if (char == '\\' && i < line.length) {
                    when (val escaped = line[i++]) {
                        'n' -> append('\n')
                        't' -> append('\t')
                        else -> append(escaped)
                    }
                } else {
                    append(char)
                }
            }
        }
    }
}
