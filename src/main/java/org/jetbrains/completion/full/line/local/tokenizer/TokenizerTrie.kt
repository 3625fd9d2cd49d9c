package org.jetbrains.completion.full.line.local.tokenizer

/**
 * A prefix tree over the texts of the tokenizer's tokens.
 */
class TokenizerTrie(val tokenizer: Tokenizer) {
    private class Node {
        val children = HashMap<Char, Node>()
        val ids = mutableListOf<Int>()
    }

    private val root = Node()

    init {
        for (id in 0 until tokenizer.vocabSize) {
            var node = root
            // Tokens with empty text, such as the leading one, end up in no node.
            for (char in tokenizer.decode(id)) {
                node = node.children.getOrPut(char) { Node() }
                // Each node lists every id whose text passes through it, so a lookup never walks
                // the subtree.
                node.ids.add(id)
            }
        }
    }

    /**
     * The ids of the tokens whose text starts with the prefix.
     */
    fun getValuesWithPrefix(prefix: String): List<Int> {
        var node = root
        for (char in prefix) {
            node = node.children[char] ?: return emptyList()
        }
        // The empty prefix returns the root's ids, which are always empty.
        return node.ids
    }
}
