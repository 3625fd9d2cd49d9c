/*
 * Picks the Rust relevance filter model once, at construction. UseVersion2 yields
 * RsFilterModelProviderV2, and every other FilterModelState falls back to RsFilterModelProvider,
 * so a later state change needs a new service.
 */
package com.intellij.fullLine.rust

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider

class RsInlineFilterModelService(
  filterModelState: FilterModelState,
) : FilterModelService() {
  override val modelProvider: MLCompletionRelevanceModelProvider =
    if (filterModelState == FilterModelState.UseVersion2) {
      RsFilterModelProviderV2()
    } else {
      RsFilterModelProvider()
    }
}
