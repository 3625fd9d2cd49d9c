/*
 * Extends the base enclosure supporter for HTML: angle brackets pair as '<' with '>', single and
 * double quotes mark strings, and lexing uses an HTML-specific lexer built from that definition.
 * When a completion proposal is checked for unclosed constructs, the base class first supplies its
 * missing bracket and quote closers. Closing tags found by running a fresh HtmlLexer over the
 * proposal are then appended, with tags in the optional-closing set passed along.
 */
package com.intellij.ml.inline.completion.html

import com.intellij.lexer.HtmlLexer
import com.intellij.ml.inline.completion.impl.MLCompletionProposalSuffix
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.kit.MLCompletionEnclosuresSupporterBase
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionProposalsContext
import com.intellij.ml.inline.completion.web.xml.getMissingClosingTags
import com.intellij.psi.xml.XmlTokenType

class HtmlEnclosuresSupporter : MLCompletionEnclosuresSupporterBase() {
  override val definition = MLCompletionEnclosuresDefinition(
    brackets = mapOf('<' to '>'),
    stringMarkers = setOf('\'', '"')
  )

  /**
   * Created on first access, from the definition declared above.
   */
  override val lexer: MLCompletionLexer by lazy { HtmlMLCompletionLexer(definition) }

  /**
   * Tags that are not required to have a closing tag.
   */
  private val optionallyClosedTags: Set<String> = setOf(
    "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr",
    "html", "head", "body", "p", "dt", "dd", "li", "option", "thead", "th", "tbody", "tr", "td", "tfoot", "colgroup"
  )

  override fun getMissingClosingComponents(
    proposalsContext: MLCompletionProposalsContext,
    proposal: RawMLCompletionProposal
  ): List<MLCompletionProposalSuffix.ClosingComponent.Contained> {
    val enclosuresComponents = super.getMissingClosingComponents(proposalsContext, proposal)

    // Bracket and quote closers come first in the returned list, followed by closing tags.
    return enclosuresComponents +
           getMissingClosingTags(proposalsContext, proposal, HtmlLexer(), XmlTokenType.XML_NAME, optionallyClosedTags)
  }
}
