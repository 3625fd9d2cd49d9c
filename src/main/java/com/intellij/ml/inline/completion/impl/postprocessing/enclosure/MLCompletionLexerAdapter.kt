package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType

/**
 * An [MLCompletionLexer] over a language's own lexer: each of its tokens is passed to [onToken],
 * which reports the token's brackets and quotes to a [LexemesCollector].
 */
abstract class MLCompletionLexerAdapter(private val enclosures: MLCompletionEnclosuresDefinition) : MLCompletionLexer {
    abstract fun createBaseLexer(): Lexer

    abstract fun getLexingResult(lexemes: List<MLCompletionLexeme>, lexer: Lexer): MLCompletionLexer.LexingResult

    abstract fun onToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector)

    override fun lex(text: CharSequence): MLCompletionLexer.LexingResult {
        // A new base lexer and collector per call, so lex keeps no state between texts and each
        // starts outside strings.
        val lexer = createBaseLexer()
        val collector = LexemesCollector(enclosures)
        lexer.start(text)
        while (true) {
            // A null token type means the lexer reached the end of the text.
            val token = lexer.tokenType ?: break
            // The offset is the token's start in the whole text, so lexeme offsets count from the
            // start of the prefix.
            onToken(token, text.substring(lexer.tokenStart, lexer.tokenEnd), lexer.tokenStart, collector)
            lexer.advance()
        }
        // The base lexer is passed in its state after the last token.
        return getLexingResult(collector.lexemes, lexer)
    }

    /**
     * Where the lexer is: outside strings, in a string literal, or in an expression embedded in a
     * string.
     */
    sealed interface Location {
        data object Global : Location

        class StringLiteral(val marker: Char) : Location

        data object StringTemplate : Location
    }

    /**
     * Keeps the brackets and quotes of the definition, in order. A quote opens a string outside
     * strings and closes it when it is the quote that opened it; other quotes inside a string, and
     * quotes inside a template, are no markers.
     */
    class LexemesCollector(private val enclosures: MLCompletionEnclosuresDefinition) {
        private val collected = mutableListOf<MLCompletionLexeme>()

        val lexemes: List<MLCompletionLexeme> get() = collected

        /**
         * Set by the collector for string literals; a lexer that knows string templates sets
         * [Location.StringTemplate] while in one.
         */
        var currentLocation: Location = Location.Global

        fun bracket(char: Char, offset: Int) {
            // Both openers and closers are kept; characters outside the definition are ignored.
            if (char in enclosures.brackets.keys || char in enclosures.brackets.values) {
                collected += MLCompletionLexeme.Bracket(char, offset)
            }
        }

        fun stringMarker(char: Char, offset: Int) {
            if (char !in enclosures.stringMarkers) return
            // Example with the markers " and ': in "a'b" the ' falls inside a string opened by ",
            // so it is dropped and never opens an enclosure.
            when (val location = currentLocation) {
                is Location.Global -> currentLocation = Location.StringLiteral(char)
                is Location.StringLiteral -> if (location.marker == char) currentLocation = Location.Global else return
                is Location.StringTemplate -> return
            }
            // Reached only when the marker opened or closed a string.
            collected += MLCompletionLexeme.StringMarker(char, offset)
        }
    }
}
