package com.intellij.ml.inline.completion.web.xml

import com.intellij.lexer.Lexer
import com.intellij.ml.inline.completion.impl.MLCompletionProposalSuffix
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTokenType

/**
 * The end tags of the tags that the proposal's suggestion starts and does not close, innermost
 * first, as "</name>". [lexer] reads the prefix followed by the suggestion; the first [nameToken]
 * after a start of a tag is its name. A tag ended with "/>" is closed; an end tag closes the
 * innermost open tag of its name and the tags opened inside it. Tags in [optionallyClosedTags]
 * (compared in lower case) are never demanded.
 */
fun getMissingClosingTags(
    proposalsContext: MLCompletionProposalsContext,
    proposal: RawMLCompletionProposal,
    lexer: Lexer,
    nameToken: IElementType,
    optionallyClosedTags: Set<String>,
): List<MLCompletionProposalSuffix.ClosingComponent.Contained> {
    // The lexer runs over the prefix and the suggestion together so that tags are tokenised with
    // their context, but only tags that start inside the suggestion are tracked.
    val text = proposalsContext.prefix + proposal.suggestion
    val suggestionStart = proposalsContext.prefix.length
    val openTags = mutableListOf<String>()
    var tagStart: IElementType? = null // the start of the tag whose name comes next
    var openedHere = false // whether the tag being read was added to openTags

    lexer.start(text)
    while (true) {
        val token = lexer.tokenType ?: break
        when (token) {
            // A start tag that begins in the prefix leaves tagStart null, so its name is skipped
            // and it is never treated as opened here.
            XmlTokenType.XML_START_TAG_START -> tagStart = token.takeIf { lexer.tokenStart >= suggestionStart }
            XmlTokenType.XML_END_TAG_START -> tagStart = token
            // The "/>" pops a tag only when this same tag pushed its name. An optional tag, or a
            // tag from the prefix, pops nothing.
            XmlTokenType.XML_EMPTY_ELEMENT_END -> if (openedHere) openTags.removeLast()
            nameToken -> {
                val name = text.substring(lexer.tokenStart, lexer.tokenEnd)
                if (tagStart == XmlTokenType.XML_START_TAG_START && name.lowercase() !in optionallyClosedTags) {
                    openTags += name
                    openedHere = true
                } else if (tagStart == XmlTokenType.XML_END_TAG_START) {
                    // The innermost open tag with a matching name is chosen, ignoring case. An end
                    // tag that matches nothing opened in the suggestion is ignored.
                    val closed = openTags.indexOfLast { it.equals(name, ignoreCase = true) }
                    if (closed >= 0) openTags.subList(closed, openTags.size).clear()
                }
                tagStart = null
            }
        }
        // The flag is reset at every tag boundary, so a later "/>" cannot pop a tag that was
        // already ended with ">".
        if (token == XmlTokenType.XML_START_TAG_START || token == XmlTokenType.XML_TAG_END || token == XmlTokenType.XML_EMPTY_ELEMENT_END) {
            openedHere = false
        }
        lexer.advance()
    }
    // For example, a suggestion "<div><p>x" yields "</p>" and then "</div>", while
    // "<ul><li>a</ul>" yields nothing.
    return openTags.reversed().map { MLCompletionProposalSuffix.ClosingComponent.Contained("</$it>") }
}
