package org.jetbrains.completion.full.line.language.formatters

/**
 * Rewrites the text that the element formatters produced.
 */
fun interface TextFormatter {
    /**
     * This receives the whole concatenated text once per format call, not once per element.
     */
    fun format(text: String): String
}
