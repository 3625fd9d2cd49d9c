package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * A character of the lexed text that opens or closes an enclosure, at its offset in that text.
 */
sealed class MLCompletionLexeme(val char: Char, val offset: Int) {
    /** An opening or closing bracket outside strings. */
    class Bracket(char: Char, offset: Int) : MLCompletionLexeme(char, offset)

    /** A quote that opens or closes a string; they come in turns. */
    class StringMarker(char: Char, offset: Int) : MLCompletionLexeme(char, offset)

    /**
     * Shows the subclass name with the character and offset, e.g. "Bracket((, 3)".
     */
    override fun toString(): String = "${javaClass.simpleName}($char, $offset)"
}
