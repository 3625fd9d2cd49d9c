package org.jetbrains.completion.full.line.local.suggest.collector

import org.jetbrains.completion.full.line.local.tokenizer.TokenizerTrie

/**
 * The last token of a context may be cut off where the caret is, as "<di" of "<div". Such a tail
 * is taken out of the context, and the generation has to start with it.
 */
class TokenHealing(private val trie: TokenizerTrie) {
    /**
     * Splits the context into the part to encode and the tail to generate again. The tail is the
     * text of the last token when some longer token starts with it; else it is empty.
     */
    fun resolveIncompleteContext(context: String): Pair<String, String> {
        val ids = trie.tokenizer.encode(context)
        // Empty text encodes to the leading id alone, so nothing is taken out.
        if (ids.size < 2) return context to ""
        val tail = trie.tokenizer.decode(ids.last())
        // The trie lists the tail's own token among its ids, so fewer than two means no longer
        // token starts with it, and the context is kept whole.
        if (tail.isEmpty() || trie.getValuesWithPrefix(tail).size < 2) return context to ""
        return context.removeSuffix(tail) to tail
    }
}
