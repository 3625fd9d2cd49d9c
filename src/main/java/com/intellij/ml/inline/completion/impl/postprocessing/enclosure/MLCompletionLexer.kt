package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * Finds the enclosure lexemes of a text.
 */
interface MLCompletionLexer {
    fun lex(text: CharSequence): LexingResult

    /**
     * Lexemes come in text order; the length of context.text locates the suggestion.
     */
    class LexingResult(val lexemes: List<MLCompletionLexeme>, val context: LexingContext)

    /**
     * The text that was lexed.
     */
    class LexingContext(val text: CharSequence)
}
