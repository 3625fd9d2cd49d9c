/*
 * Defers building an applicable full-line request: it keeps the completion parameters, language
 * support holder and tracker, and serves as a no-argument function.
 */
package org.jetbrains.completion.full.line.platform.request

import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.platform.logs.InvocationTracker

internal class ApplicableRequestBuilder(
  private val parameters: FullLineRequest.Companion.FullLineCompletionParameters,
  private val holder: FullLineLanguageSupportHolder,
  private val tracker: InvocationTracker,
) : () -> FullLineRequest.Applicable {
  /**
   * Each call creates a new request and passes only the inner params, not the wrapper.
   */
  override fun invoke(): FullLineRequest.Applicable = FullLineRequest.Applicable(
    parameters.params,
    holder,
    tracker,
  )
}
