/*
 * Runs a Java lexer at the highest language level and reports enclosure positions to the
 * collector. onToken gets each token's type, text and start offset and records brackets, string
 * quotes and string-template braces. Each is recorded by its character and absolute offset.
 */
package com.intellij.fullLine.java.supporters.features

import com.intellij.lang.java.lexer.JavaLexer
import com.intellij.lexer.Lexer
import com.intellij.pom.java.LanguageLevel
import com.intellij.psi.JavaTokenType.*
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosures
import org.jetbrains.completion.full.line.language.enclosure.FullLineEnclosuresLexerAdapter

class JavaEnclosuresLexer(enclosures: FullLineEnclosures) : FullLineEnclosuresLexerAdapter(enclosures) {
  private val bracketsSet = TokenSet.create(
    LPARENTH, RPARENTH,
    LBRACE, RBRACE,
    LBRACKET, RBRACKET,
  )

  override fun createBaseLexer(): Lexer = createJavaLexer()

  override fun onToken(token: IElementType, text: String, offset: Int, collector: EnclosuresCollector) {
    // Skipped because the first() and last() calls below would throw on empty text.
    if (text.isEmpty()) {
      return
    }

    if (token in bracketsSet) {
      // Bracket tokens are one character long, so the first character sits at the token's own
      // offset.
      collector.bracket(text.first(), offset)
      return
    }

    when (token) {
      STRING_LITERAL, CHARACTER_LITERAL -> {
        val quote = text.first()
        if (enclosures.isStringMarker(quote)) {
          collector.stringMarker(quote, offset)

          // the closing quote is escaped only by an odd number of backslashes
          val backslashes = text.dropLast(1).takeLastWhile { it == '\\' }.length
          // For the text "a\" the one trailing backslash escapes the quote, so no closing marker
          // is reported. For "a\\" the count is two, and the closing quote at offset plus 4 is
          // reported. The length check keeps a lone quote from being reported twice.
          if (text.last() == quote && text.length > 1 && backslashes % 2 == 0) {
            collector.stringMarker(quote, offset + text.length - 1)
          }
        }
      }
      STRING_TEMPLATE_BEGIN -> {
        val quote = text.first()
        if (enclosures.isStringMarker(quote)) {
          collector.stringMarker(quote, offset)
        }

        // For a beginning such as "Hi \{ the opening brace is the last character, at offset plus
        // length minus 1.
        if (text.endsWith("\\{") && text.length > 1) {
          collector.stringTemplate('{', offset + text.length - 1, "\\{")
        }
      }
      STRING_TEMPLATE_MID -> {
        // A middle fragment such as } and \{ closes one embedded expression at its start and opens
        // the next at its end.
        if (text.startsWith("}")) {
          collector.stringTemplate('}', offset, "}")
        }

        if (text.endsWith("\\{") && text.length > 1) {
          collector.stringTemplate('{', offset + text.length - 1, "\\{")
        }
      }
      STRING_TEMPLATE_END -> {
        if (text.startsWith("}")) {
          collector.stringTemplate('}', offset, "}")
        }

        val quote = text.last()
        // An end fragment such as }!" carries the closing quote as its last character.
        if (enclosures.isStringMarker(quote) && text.length > 1) {
          collector.stringMarker(quote, offset + text.length - 1)
        }
      }
    }
  }

  companion object {
    fun createJavaLexer(): JavaLexer {
      // The highest level makes newer syntax, such as the string-template tokens handled above,
      // lexable.
      return JavaLexer(LanguageLevel.HIGHEST)
    }
  }
}
