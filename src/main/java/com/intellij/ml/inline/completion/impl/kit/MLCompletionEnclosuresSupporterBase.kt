package com.intellij.ml.inline.completion.impl.kit

import com.intellij.ml.inline.completion.impl.MLCompletionProposalSuffix
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext

/**
 * Closes the brackets and quotes of a language's [definition], as its [lexer] finds them in the
 * prefix followed by the suggestion.
 */
abstract class MLCompletionEnclosuresSupporterBase : MLCompletionEnclosuresSupporter {
    abstract val definition: MLCompletionEnclosuresDefinition

    abstract val lexer: MLCompletionLexer

    /**
     * A closing bracket closes the innermost open enclosure only when it is that bracket's pair; a
     * quote closes the innermost open enclosure when it is the same quote, and opens one otherwise.
     */
    override fun getMissingClosingComponents(
        proposalsContext: MLCompletionProposalsContext,
        proposal: RawMLCompletionProposal,
    ): List<MLCompletionProposalSuffix.ClosingComponent.Contained> {
        val lexingResult = lexer.lex(proposalsContext.prefix + proposal.suggestion)
        // The lexed text is the prefix followed by the suggestion, so this is where the suggestion
        // begins in it; a prefix of 10 characters gives 10.
        val suggestionStart = lexingResult.context.text.length - proposal.suggestion.length
        val open = ArrayDeque<MLCompletionLexeme>()
        for (lexeme in lexingResult.lexemes) {
            val innermost = open.lastOrNull()
            when (lexeme) {
                is MLCompletionLexeme.Bracket -> when {
                    // The map's keys are the opening brackets, so any opener is pushed.
                    lexeme.char in definition.brackets -> open.addLast(lexeme)
                    // A closing bracket that is not the innermost bracket's pair is ignored, and
                    // so leaves an open quote on top untouched.
                    innermost is MLCompletionLexeme.Bracket && definition.brackets[innermost.char] == lexeme.char -> open.removeLast()
                }
                is MLCompletionLexeme.StringMarker -> {
                    if (innermost is MLCompletionLexeme.StringMarker && innermost.char == lexeme.char) open.removeLast() else open.addLast(lexeme)
                }
            }
        }
        // Only enclosures opened inside the suggestion are closed, innermost first. Example:
        // prefix "f(" and suggestion "g([x" give "]" then ")"; the "(" of the prefix stays open.
        return open.filter { it.offset >= suggestionStart }.reversed().map {
            // A quote closes with itself.
            val closing = if (it is MLCompletionLexeme.Bracket) definition.brackets.getValue(it.char) else it.char
            MLCompletionProposalSuffix.ClosingComponent.Contained(closing.toString())
        }
    }
}
