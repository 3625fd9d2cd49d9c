package com.intellij.fullLine.java.supporters.features

import com.intellij.fullLine.java.supporters.JavaFullLineSupporter
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.TokenType
import com.intellij.util.containers.toMutableSmartList
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.completion.full.line.ProposalTransformer
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.language.enclosure.findBalanceBreakAware

private const val LIMIT = 5
private const val AREA = 100

/*
  Transformer is doing the following things:

  - trims for a whitespace from the right;
  - trims balanced (, <, {, [ (and corresponding closed pairs ) etc) from the right if after the cursor before [ it has colon and text on the same line matches the end;
  - trims end of the suggestion if text on the right of the proposal is on the same line and there is a fragment in the end of the suggestion matching the it.
  - if suggestion has unbalanced quotes, then the suggestion is left unchanged.
 */
class JavaSuggestionTransformer(
  private val supporter: JavaFullLineSupporter,
  private val originalFile: PsiFile,
  private val originalOffset: Int,
) : ProposalTransformer {

  private val originalLineNumber = getLineNumber(originalFile, originalOffset)

  private val eatableSuffixes = setOf(":", "->")

  private val endPairs: List<Pair<Char, Char>> = listOf(
    '<' to '>',
    '(' to ')',
    '{' to '}',
    '[' to ']',
  )

  private val allowedToTrim: Set<String> = endPairs.flatMap {
    listOf(
      "${it.first}",
      "${it.second}",
    )
  }.toSet()

  override fun transform(proposal: RawFullLineProposal): RawFullLineProposal {
    val (newSuggestion, _, skipFromSuggestions) = fixSuggestion(proposal.suggestion)
    val newProposal = proposal.withSuggestion(newSuggestion)
    if (skipFromSuggestions != null) {
      newProposal.details.matchedEnclosuresIndices = skipFromSuggestions
    }
    return newProposal
  }

  data class FixResult(val newSuggestion: String,
                       val offset: Int,
                       val skipFromSuggestions: Set<Int>?)

  private fun fixSuggestion(suggestion: String): FixResult {
    val resultByDefault = FixResult(suggestion, originalOffset, null)
    val startedElement = originalFile.findElementAt(originalOffset) ?: return resultByDefault
    /**
     * Inside string literals, text blocks, or suggestions with unbalanced quotes, brackets can be
     * literal text, so the suggestion is returned unchanged.
     */
    if (supporter.stringLiteralSupporter.isStringElement(startedElement) ||
        startedElement is PsiLiteralExpression && startedElement.isTextBlock || hasUnbalancedQuotes(suggestion)) {
      return resultByDefault
    }
    var s = suggestion
    val defaultResult = FixResult(s, originalOffset, null)
    s = s.trimEnd()
    /**
     * A suggestion that would be blank after trimming is returned as it was, untrimmed.
     */
    if (s.isBlank()) return defaultResult
    s = trimSuggestionEnding(s)
    if (s.isBlank()) return defaultResult

    val toEatAfterSuggestion = findToTrimAfterSuggestion(s)
    if (toEatAfterSuggestion.offsetAfterSuggestion != 0) {
      // A second pass trims again against the file text that comes after the characters being
      // eaten.
      s = trimSuggestionEnding(s, toEatAfterSuggestion.offsetAfterSuggestion)
    }
    return FixResult(s, originalOffset, toEatAfterSuggestion.skipFromSuggestions)
  }

  @VisibleForTesting
  fun hasUnbalancedQuotes(suggestion: String): Boolean {
    val lexingResult = supporter.enclosuresLexer.accept(suggestion)
    val destination = lexingResult.lexemes.filter {
      supporter.enclosures.isStringMarker(it.sym)
    }
    return findBalanceBreakAware(destination, supporter.enclosures).isNotEmpty()
  }


  data class TrimAfterSuggestionResult(val offsetAfterSuggestion: Int,
                                       val skipFromSuggestions: Set<Int>?)

  @VisibleForTesting
  fun findToTrimAfterSuggestion(currentSuggestion: String): TrimAfterSuggestionResult {
    val document = originalFile.fileDocument
    val originalText = document.text
    var currentOffsetOutside = originalOffset
    if (currentOffsetOutside >= originalText.length || originalLineNumber != getLineNumber(originalFile, currentOffsetOutside)) {
      // there is no outside after the suggestion
      return TrimAfterSuggestionResult(0, null)
    }
    val indexToEat = mutableSetOf<Int>()
    // First trim eventual eatable suffix(such as ':').
    var patternIndex = -1
    for (suffix in eatableSuffixes) {
      val patternToCheck = originalText.substring(currentOffsetOutside,
                                                  (currentOffsetOutside + suffix.length).coerceAtMost(originalText.length))
      if (patternToCheck != suffix) continue
      patternIndex = currentSuggestion.indexOf(patternToCheck)
      // A suffix that occurs twice in the suggestion is ambiguous about which copy to drop, so
      // only a single occurrence is accepted.
      if (patternIndex == -1 || currentSuggestion.indexOf(patternToCheck, patternIndex + 1) != -1) continue
      currentOffsetOutside += suffix.length
      // When the suffix reaches the end of the text, no indices are recorded, so the count check
      // below turns the result into "no trimming".
      if (currentOffsetOutside < originalText.length) {
        (patternIndex until (patternIndex + patternToCheck.length)).forEach {
          indexToEat.add(it)
        }
      }
      break
    }

    /**
     * Past the end of the text there are no closing tokens left to match, and a suffix that ran to
     * the end has no recorded indices, so nothing is trimmed.
     */
    if (currentOffsetOutside >= originalText.length) {
      return TrimAfterSuggestionResult(0, null)
    }

    var afterTokens = collectTokens(originalText, currentOffsetOutside, LIMIT,
                                    0, forward = true, skipWhiteSpace = false) { offset ->
      getLineNumber(originalFile, offset)
    }.toMutableSmartList()


    val lineStartOffset = document.getLineStartOffset(originalLineNumber)
    val textFromLineStart = originalText.substring(lineStartOffset, originalOffset)
    /**
     * The line prefix is lexed together with the suggestion so that brackets opened before the
     * caret count toward balance; the lineStartOffset shift makes token offsets match file
     * offsets.
     */
    val suggestionLine = textFromLineStart + currentSuggestion

    var fullLineSuggestionTokens = collectTokens(suggestionLine, 0, suggestionLine.length, lineStartOffset, true,
                                                 stopAtMeaningful = false) { originalLineNumber }.toMutableSmartList()
    /**
     * Matches inside the suggestion must lie at or after this offset, so each outside closer pairs
     * with a later suggestion token than the previous one.
     */
    var usedTokenInsideSuggestion = originalOffset
    // take current token from the suggestion in order to avoid it in the search
    if (patternIndex != -1) usedTokenInsideSuggestion += patternIndex

    // Now trim until symbols are balanced and matches the beginning.
    while (afterTokens.isNotEmpty() && fullLineSuggestionTokens.isNotEmpty()) {
      val firstAfterToken = afterTokens.first()
      // if we reached to the next line then it is enough
      if (firstAfterToken.lineNumber != originalLineNumber) break

      var contains = false
      for (pair in endPairs) {
        if (firstAfterToken.text == pair.second.toString()) {
          // The outside closer is only eaten when the suggestion line as a whole stays balanced
          // for this pair.
          val tokenInsideSuggestion = findFirstBalancedClosedToken(fullLineSuggestionTokens, pair, usedTokenInsideSuggestion)
          if (tokenInsideSuggestion != null) {
            // Found the token inside the suggestion which could be trimmed.
            usedTokenInsideSuggestion = tokenInsideSuggestion.offset + 1
            currentOffsetOutside = firstAfterToken.offset + 1
            // The stored value is an index into the suggestion, for example file offset 120 with
            // the caret at 110 gives index 10.
            indexToEat.add(tokenInsideSuggestion.offset - originalOffset)
            afterTokens.remove(firstAfterToken)
            contains = true
          }
          // Only the first pair whose closer matches is tried; a failed match ends the search for
          // this token.
          break
        }
        else if (afterTokens.size >= 2 && firstAfterToken.text == pair.first.toString()
          && afterTokens[1].text == pair.second.toString()) {
          // Search balanced pairs inside suggestion.
          val tokens = findLastBalancedOpenClosedTokens(fullLineSuggestionTokens, pair, usedTokenInsideSuggestion)
          if (tokens != null) {
            usedTokenInsideSuggestion = tokens.second.offset + 1
            indexToEat.add(tokens.first.offset - originalOffset)
            indexToEat.add(tokens.second.offset - originalOffset)
            currentOffsetOutside = afterTokens[1].offset + 1
            afterTokens.removeAt(0)
            afterTokens.removeAt(0)
            contains = true
          }
          break
        }
      }
      // if we cannot remove anything we can finish trimming
      if (!contains) {
        break
      }
    }
    /**
     * Every outside character being skipped must map to exactly one suggestion index to drop; if
     * some skipped character has no counterpart (for example a suffix that ran to the end of the
     * text), nothing is trimmed at all.
     */
    if (currentOffsetOutside - originalOffset != indexToEat.size) {
      // indexToEat does not contain some symbols to remove
      return TrimAfterSuggestionResult(0, null)
    }
    return TrimAfterSuggestionResult(currentOffsetOutside - originalOffset, if (indexToEat.isEmpty()) null else indexToEat)
  }

  private data class Token(val text: String,
                           val offset: Int,
                           val lineNumber: Int,
                           val isSpecial: Boolean
  )

  /**
   * Finds the first token matching the pair's closing char at or after [after].
   * "Balanced token" means that the token matches the pair's closing char and the whole token list is balanced.
   * @return token when found or null in other cases
   */
  private fun findFirstBalancedClosedToken(tokens: List<Token>, pair: Pair<Char, Char>, after: Int): Token? {
    var open = 0
    var firstClosed: Token? = null
    tokens.forEach {
      if (it.text == pair.first.toString()) {
        open++
      }
      if (it.text == pair.second.toString()) {
        // A closer with no opener before it means the order is unbalanced.
        if (open <= 0) {
          // expression is not balanced
          return null
        }
        open--
        if (firstClosed == null && it.offset >= after) {
          firstClosed = it
        }
      }
    }
    /**
     * A closer is only returned when the whole list ends balanced; for "(a))" the second ')' has
     * no opener, so the result is null.
     */
    return if (open == 0) firstClosed else null
  }

  /**
   * Finds an opening token at or after [after] together with the closing token that matches it.
   * Checks that the whole token list is balanced.
   */
  private fun findLastBalancedOpenClosedTokens(
    tokens: List<Token>,
    pair: Pair<Char, Char>,
    after: Int
  ): Pair<Token, Token>? {
    var open = 0
    var openAfter = false
    val stackAfter = mutableListOf<Token>()
    var firstOpen: Token? = null
    var lastClosed: Token? = null
    tokens.forEach {
      if (it.text == pair.first.toString()) {
        open++
        if (it.offset >= after) {
          openAfter = true
          stackAfter.add(it)
        }
      }
      if (it.text == pair.second.toString()) {
        if (open <= 0) {
          return null
        }
        open--
        if (openAfter && stackAfter.size == 1 && lastClosed == null) {
          lastClosed = it
          firstOpen = stackAfter.lastOrNull()
        }
        // removeLastOrNull also pops for closers whose opener came before [after], which can leave
        // stackAfter out of step with the real nesting.
        stackAfter.removeLastOrNull()
      }
    }
    return if (open == 0 && lastClosed != null && firstOpen != null) firstOpen!! to lastClosed!!
    else null
  }

  /**
   * Returns the suggestion with its ending trimmed where the special tokens at the end of the suggestion
   * match the special tokens following the caret in the file.
   */
  @VisibleForTesting
  fun trimSuggestionEnding(suggestion: String, trimmedFromOriginal: Int = 0): String {
    if (suggestion.isBlank()) {
      return suggestion
    }
    var currentSuggestion = suggestion
    val text = originalFile.text
    val afterSuggestionTokens = collectTokens(text, originalOffset + trimmedFromOriginal, LIMIT, 0, forward = true) { offset ->
      getLineNumber(originalFile, offset)
    }.takeWhile { it.lineNumber == originalLineNumber }

    val currentLineNumber = getLineNumber(originalFile, originalOffset)
    val suggestionTokens = collectTokens(currentSuggestion, currentSuggestion.length, LIMIT, originalOffset,
                                         forward = false,
                                         lineNumberCallback = CurrentLineNumberFunction(currentLineNumber))
    var earliestTrimIndex = -1
    var backwardIterator = -1
    // The loop tries suffix lengths 1, 2 and so on, keeping the longest tail of suggestion tokens
    // that equals the head of the tokens after the caret.
    while (backwardIterator < suggestionTokens.size - 1 && backwardIterator < afterSuggestionTokens.size - 1) {
      backwardIterator++
      var same = true
      for (i in 0..backwardIterator) {
        val afterSuggestionToken = afterSuggestionTokens[i]
        // Only bracket tokens may match; any other token ends the match for this length.
        if ((endPairs.none { pair ->
            pair.first.toString() == afterSuggestionToken.text || pair.second.toString() == afterSuggestionToken.text
          } || afterSuggestionToken.text != suggestionTokens[suggestionTokens.lastIndex - backwardIterator + i].text)) {
          same = false
          break
        }
      }
      if (same) {
        // Each longer match moves the cut point earlier, for example a suggestion ending in "))"
        // with "))" after the caret is cut before the first ')'.
        earliestTrimIndex = suggestionTokens[suggestionTokens.lastIndex - backwardIterator].offset - originalOffset
      }
    }
    if (earliestTrimIndex != -1) {
      // The index is capped because token offsets come from the file line and can run past the
      // suggestion's length.
      currentSuggestion = currentSuggestion.substring(0, earliestTrimIndex.coerceAtMost(currentSuggestion.length))
    }
    return currentSuggestion
  }

  /**
   * Returns a list of special tokens around the [offset].
   * Skips garbage tokens between the special symbols.
   * @param maxTokenNumber this amount of tokens will be saved when collecting backward.
   */
  private fun collectTokens(text: String,
                            offset: Int,
                            maxTokenNumber: Int,
                            originalOffset: Int,
                            forward: Boolean,
                            stopAtMeaningful: Boolean = true,
                            skipWhiteSpace: Boolean = true,
                            lineNumberCallback: (Int) -> Int
  ): List<Token> {
    val lexer = JavaEnclosuresLexer.createJavaLexer()
    if (forward) {
      // Forward lexing looks at no more than 100 characters from the offset.
      lexer.start(text, offset, (offset + AREA).coerceAtMost(text.length))
    }
    else {
      // Try to find appropriate line start [startOffset].
      var startOffset = offset - 1
      // Backward collection lexes from the start of the line, so tokens that span the offset are
      // not split.
      while (startOffset > 0 && text[startOffset] != '\n' && text[startOffset] != '\r') {
        startOffset--
      }
      lexer.start(text, startOffset, offset)
    }
    var result = mutableListOf<Token>()
    var countIsSpecial = 0
    while (true) {
      val tokenType = lexer.tokenType ?: break
      val tokenText = lexer.tokenText
      val tokenOffset = lexer.tokenStart + originalOffset
      // With skipWhiteSpace off, forward collection stops at the first whitespace, so only
      // brackets directly after the caret count.
      if (tokenType == TokenType.WHITE_SPACE && !skipWhiteSpace) {
        if (forward) {
          break
        }
        result.add(Token(tokenText, tokenOffset, lineNumberCallback(tokenOffset), false))
      }
      else if (tokenText in allowedToTrim) {
        result.add(Token(tokenText, tokenOffset, lineNumberCallback(tokenOffset), true))
        countIsSpecial++
        if (forward && countIsSpecial > LIMIT) {
          break
        }
      }
      else if (tokenType != TokenType.WHITE_SPACE && stopAtMeaningful) {
        if (forward) {
          break
        }
        result.add(Token(tokenText, tokenOffset, lineNumberCallback(tokenOffset), false))
      }
      lexer.advance()
    }
    if (forward) {
      // Only the unbroken run of brackets next to the offset is kept; the first word or whitespace
      // ends it.
      if (stopAtMeaningful || !skipWhiteSpace) {
        result = result.takeWhile {
          it.isSpecial
        }.toMutableList()
      }
      return result
    }
    else {
      if (stopAtMeaningful || !skipWhiteSpace) {
        result = result.reversed().takeWhile {
          it.isSpecial
        }.reversed().toMutableList()
      }
      // Backward collection keeps only the last maxTokenNumber tokens, the ones nearest the end of
      // the suggestion.
      return result.takeLast(maxTokenNumber)
    }
  }

  private fun getLineNumber(psiFile: PsiFile, offset: Int): Int {
    return psiFile.fileDocument.getLineNumber(offset)
  }
}
