/*
 * Supplies Rust's inline-completion filter service with a relevance model provider, chosen once at
 * construction from the given filter model state.
 */
package com.intellij.fullLine.rust

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider

class RsInlineFilterModelService(filterModelState: FilterModelState) : FilterModelService() {

  private val modelProvider: MLCompletionRelevanceModelProvider = when (filterModelState) {
    // Only UseVersion2 selects the V2 provider; every other state falls back to
    // RsFilterModelProvider.
    FilterModelState.UseVersion2 -> RsFilterModelProviderV2()
    else -> RsFilterModelProvider()
  }

  override fun getModelProvider(): MLCompletionRelevanceModelProvider = modelProvider
}
