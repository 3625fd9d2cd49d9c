package org.jetbrains.completion.full.line.local.tokenizer

/**
 * Turns text into token ids and back. Encoding puts one leading id before the ids of the text.
 */
interface Tokenizer {
    /**
     * Ids run from 0 to vocabSize - 1, and TokenizerTrie decodes every one of them.
     */
    val vocabSize: Int

    fun encode(text: String): IntArray

    fun decode(id: Int): String

    fun decode(ids: IntArray): String

    /**
     * The ids of all tokens whose text contains a match of the regex.
     */
    fun idsByRegex(regex: Regex): Set<Int>
}
