/*
 * Callback contract through which the completion pipeline reports one invocation: why it was
 * inapplicable, its start and ending, each provider's contributions or failure, the filter model
 * response, and which items were analyzed and proposed.
 */
package org.jetbrains.completion.full.line.platform.logs

import com.intellij.ml.inline.completion.impl.AnalyzedMLCompletionProposal
import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal
import com.intellij.ml.inline.completion.impl.relevance.RelevanceModelResponse
import org.jetbrains.completion.full.line.platform.request.FullLineRequest
import org.jetbrains.completion.full.line.providers.FullLineCompletionProvider

interface InvocationTracker {
  /**
   * One tracker is returned per requested provider, so each contribution or exception is tied to
   * that provider.
   */
  interface ProviderTracker {
    fun itemsContributed(items: List<RawMLCompletionProposal>)
    fun finishedWithException()
  }

  fun filterModelResponded(response: RelevanceModelResponse)

  fun inapplicable(reason: FullLineRequest.InapplicableReason)
  fun completionStarted()
  fun completionFinishedCancelled()
  fun completionFinishedTimedOut()
  fun completionFinished(time: Long)
  fun providerRequested(provider: FullLineCompletionProvider): ProviderTracker

  fun itemsAnalyzed(items: List<AnalyzedMLCompletionProposal>)
  fun itemsProposed(proposals: List<AnalyzedMLCompletionProposal>)

  /**
   * Unlike the other members, this is a query rather than a reported event.
   */
  fun areProposalsShown(): Boolean
}
