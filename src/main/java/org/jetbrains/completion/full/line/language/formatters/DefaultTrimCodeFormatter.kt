package org.jetbrains.completion.full.line.language.formatters

/**
 * Drops the trailing whitespace of every finished line; the last line, which ends at the caret,
 * is kept as it is.
 */
abstract class DefaultTrimCodeFormatter : DefaultCodeFormatter() {
    /**
     * Text without a newline is a single line and comes back unchanged. For example, "a  \nb "
     * becomes "a\nb ".
     */
    override val textFormatter: TextFormatter = TextFormatter { text ->
        val lines = text.split('\n')
        (lines.dropLast(1).map { it.trimEnd() } + lines.last()).joinToString("\n")
    }
}
