// Stand-in for the IDE host: the HTML lexer, splitting text into tags with their names and attributes, comments and text.
package com.intellij.lexer

import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTokenType

class HtmlLexer : Lexer() {
    private class Token(val type: IElementType, val start: Int, val end: Int)

    private var tokens: List<Token> = emptyList()
    private var index = 0

    override var bufferSequence: CharSequence = ""
        private set

    /**
     * The whole buffer is split in one pass, with no range or lexer state to restart from, unlike
     * the platform lexer's start.
     */
    override fun start(buffer: CharSequence) {
        bufferSequence = buffer
        tokens = tokenize(buffer)
        index = 0
    }

    override val tokenType: IElementType? get() = tokens.getOrNull(index)?.type

    override val tokenStart: Int get() = tokens.getOrNull(index)?.start ?: bufferSequence.length

    override val tokenEnd: Int get() = tokens.getOrNull(index)?.end ?: bufferSequence.length

    override fun advance() {
        if (index < tokens.size) index++
    }

    private fun tokenize(text: CharSequence): List<Token> {
        val result = mutableListOf<Token>()
        var offset = 0
        var inTag = false
        var afterEq = false

        fun add(type: IElementType, end: Int) {
            result += Token(type, offset, end)
            offset = end
        }

        fun endOf(from: Int, predicate: (Char) -> Boolean): Int {
            var end = from
            while (end < text.length && predicate(text[end])) end++
            return end
        }

        fun endBefore(marker: String, from: Int): Int = text.indexOf(marker, from).let { if (it < 0) text.length else it }

        fun isNameChar(char: Char) = !char.isWhitespace() && char !in "<>/=\"'"

        while (offset < text.length) {
            val char = text[offset]
            val next = text.getOrNull(offset + 1)
            when {
                char.isWhitespace() -> {
                    add(XmlTokenType.XML_WHITE_SPACE, endOf(offset) { it.isWhitespace() })
                    continue
                }
                !inTag && text.startsWith("<!--", offset) -> {
                    add(XmlTokenType.XML_COMMENT_START, offset + 4)
                    val end = endBefore("-->", offset)
                    if (end > offset) add(XmlTokenType.XML_COMMENT_CHARACTERS, end)
                    if (end < text.length) add(XmlTokenType.XML_COMMENT_END, end + 3)
                }
                // A doctype or other `<!` markup becomes one data-characters token up to `>`,
                // where the platform HTML lexer gives doctype tokens.
                !inTag && char == '<' && next == '!' -> add(XmlTokenType.XML_DATA_CHARACTERS, minOf(endBefore(">", offset) + 1, text.length))
                !inTag && char == '<' && next == '/' && text.getOrNull(offset + 2)?.isLetter() == true -> {
                    add(XmlTokenType.XML_END_TAG_START, offset + 2)
                    inTag = true
                }
                // Any `<` followed by a letter opens a tag, even inside script or style, whose
                // content the platform HTML lexer keeps out of tag tokens.
                !inTag && char == '<' && next?.isLetter() == true -> {
                    add(XmlTokenType.XML_START_TAG_START, offset + 1)
                    inTag = true
                }
                // Entity references such as `&amp;` stay inside data characters here, unlike the
                // platform lexer, which gives them tokens of their own.
                !inTag -> add(XmlTokenType.XML_DATA_CHARACTERS, if (char == '<') offset + 1 else endOf(offset) { !it.isWhitespace() && it != '<' })
                char == '>' -> {
                    add(XmlTokenType.XML_TAG_END, offset + 1)
                    inTag = false
                }
                char == '/' && next == '>' -> {
                    add(XmlTokenType.XML_EMPTY_ELEMENT_END, offset + 2)
                    inTag = false
                }
                char == '=' -> {
                    add(XmlTokenType.XML_EQ, offset + 1)
                    afterEq = true
                    continue
                }
                afterEq && (char == '"' || char == '\'') -> {
                    add(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, offset + 1)
                    val end = endBefore(char.toString(), offset)
                    if (end > offset) add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, end)
                    if (end < text.length) add(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, end + 1)
                }
                afterEq && isNameChar(char) -> add(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, endOf(offset) { isNameChar(it) })
                isNameChar(char) -> add(XmlTokenType.XML_NAME, endOf(offset) { isNameChar(it) })
                else -> add(XmlTokenType.XML_BAD_CHARACTER, offset + 1)
            }
            afterEq = false
        }
        return result
    }
}
