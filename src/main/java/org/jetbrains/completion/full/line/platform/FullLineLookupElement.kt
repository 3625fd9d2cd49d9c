/*
 * Wraps an analyzed proposal as a deprecated lookup item whose lookup string is the suggestion
 * alone, while full() also appends the proposal's suffix.
 */
package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal

@Deprecated("Old lookup class")
public class FullLineLookupElement(
  public val prefix: String,
  public val proposal: AnalyzedMLCompletionProposal,
) : LookupElement() {
    public val suffix: String = proposal.suffix

    public fun full(): String = proposal.suggestion + proposal.suffix
    override fun getLookupString(): String = proposal.suggestion
}
