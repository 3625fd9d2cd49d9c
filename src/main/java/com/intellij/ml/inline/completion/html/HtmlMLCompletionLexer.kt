/*
 * Turns the HtmlLexer token stream into the enclosure lexemes used by completion postprocessing.
 * Each non-empty token is routed by type. Tag delimiters, and a bare '<' in text data, become
 * bracket lexemes, but only while the collector is outside any string. Quotes delimiting attribute
 * values become string markers, and all other tokens are ignored. Two-character delimiters shrink
 * to one bracket character, so "</" opens with '<' and "/>" closes with '>', and every tag yields
 * a '<' … '>' pair.
 */
package com.intellij.ml.inline.completion.html

import com.intellij.lexer.HtmlLexer
import com.intellij.lexer.Lexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexerAdapter
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.xml.XmlTokenType

internal class HtmlMLCompletionLexer(enclosures: MLCompletionEnclosuresDefinition)
  : MLCompletionLexerAdapter(enclosures) {

  /**
   * These token types carry the tag delimiters "<", "</", ">" and "/>".
   */
  private val bracketsSet = TokenSet.create(
    XmlTokenType.XML_TAG_END,
    XmlTokenType.XML_START_TAG_START,
    XmlTokenType.XML_END_TAG_START,
    XmlTokenType.XML_EMPTY_ELEMENT_END
  )

  override fun createBaseLexer(): Lexer = HtmlLexer()

  override fun getLexingResult(lexemes: List<MLCompletionLexeme>, lexer: Lexer): MLCompletionLexer.LexingResult {
    // The lexemes pass through unchanged, and the lexer's buffer text is kept as context.
    return MLCompletionLexer.LexingResult(
      lexemes,
      MLCompletionLexer.LexingContext(lexer.bufferSequence)
    )
  }

  override fun onToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    // Empty tokens hold no character, and collectBracket also requires non-empty text through its
    // check.
    if (text.isEmpty()) return

    if (bracketsSet.contains(token)) {
      onBracketToken(token, text, offset, collector)
    }
    else if (text == "<" && token == XmlTokenType.XML_DATA_CHARACTERS) {
      // a lone "<" in text data is still treated as an opening bracket
      onBracketToken(token, text, offset, collector)
    }
    else {
      findStringMarkers(token, text, offset, collector)
    }
  }

  private fun onBracketToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    // A '<' or '>' inside a string literal or template is dropped, so markup inside a quoted
    // attribute value opens no enclosure.
    when (collector.currentLocation) {
      is Location.Global -> {
        collectBracket(token, text, offset, collector)
      }
      is Location.StringLiteral -> {
      }
      is Location.StringTemplate -> {
      }
    }
  }

  private fun collectBracket(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    check(text.isNotEmpty())
    // For "</div>", "</" gives '<' at its own offset and the following ">" token closes it,
    // matching an opening tag.
    if (token == XmlTokenType.XML_END_TAG_START) {
      // "</"
      if (text == "</") {
        collector.bracket('<', offset)
      }
    }
    else if (token == XmlTokenType.XML_EMPTY_ELEMENT_END) {
      // "/>"
      if (text == "/>") {
        // The '>' is placed on the second character, e.g. "/>" at offset 10 gives '>' at 11.
        collector.bracket('>', offset + 1)
      }
    }
    else if (text.length == 1) {
      collector.bracket(text.first(), offset)
    }
    else {
      // it was a part of a different token
    }
  }

  private fun findStringMarkers(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    // Only quotes that delimit attribute values count, so an apostrophe in text content starts no
    // string, while class="a" yields markers at both quotes.
    if ((token == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER ||
         token == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER)
        && (text == "'" || text == "\"")) {
      collector.stringMarker(text.first(), offset)
    }
  }
}
