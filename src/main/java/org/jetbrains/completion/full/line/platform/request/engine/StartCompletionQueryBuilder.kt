/*
 * Function object that builds the completion query lazily, calling the applicable request's
 * createQuery on every invocation.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

internal class StartCompletionQueryBuilder(private val request: FullLineRequest.Applicable) : () -> FullLineCompletionQuery {
  override fun invoke(): FullLineCompletionQuery = request.createQuery()
}
