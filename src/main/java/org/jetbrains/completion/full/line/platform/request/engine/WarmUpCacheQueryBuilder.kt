/*
 * Function object that defers query creation for a skipped request, calling its createQuery on
 * every invocation.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.FullLineCompletionQuery
import org.jetbrains.completion.full.line.platform.request.FullLineRequest

internal class WarmUpCacheQueryBuilder(private val request: FullLineRequest.Skipped) : () -> FullLineCompletionQuery {
  override fun invoke(): FullLineCompletionQuery = request.createQuery()
}
