/*
 * Picks the HTML filter model provider from the state passed to the constructor, and returns that
 * same provider on every request.
 */
package com.intellij.fullLine.html.relevance.models

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState

internal class HtmlInlineFilterModelService(filterModelState: FilterModelState) : FilterModelService() {
  private val modelProvider = when (filterModelState) {
    // Disabled also gets the default provider, so every state yields a provider and the result is
    // never null.
    FilterModelState.UseDefault, FilterModelState.Disabled -> HtmlInlineFilterModelProvider()
    FilterModelState.UseVersion2 -> HtmlInlineFilterModelProviderV2()
  }

  /**
   * The provider is built once, in the constructor.
   */
  override fun getModelProvider(): HtmlRelevanceModelProvider {
    return modelProvider
  }
}
