/*
 * Outcome of one provider call: its proposals, possibly empty after a failure, or a timeout
 * marker.
 */
package org.jetbrains.completion.full.line.platform.request.executor

import com.intellij.ml.inline.completion.impl.RawMLCompletionProposal

internal sealed interface GetCompletionsResult {
    data class Completed(val completions: List<RawMLCompletionProposal>) : GetCompletionsResult
    data object TimedOut : GetCompletionsResult
}
