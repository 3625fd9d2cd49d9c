/*
 * Chooses the Java relevance model provider once at construction from the filter model state and
 * returns that same instance on every request.
 */
package com.intellij.fullLine.java.relevance.models

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState

class JavaInlineFilterModelService(filterModelState: FilterModelState) : FilterModelService() {
  private val modelProvider: JavaRelevanceModelProvider = when (filterModelState) {
    // Disabled gets the same provider as UseDefault. The when has no else branch, so any new
    // FilterModelState value must be mapped here before this compiles.
    FilterModelState.UseDefault, FilterModelState.Disabled -> JavaInlineFilterModelProvider()
    FilterModelState.UseVersion2 -> JavaInlineFilterModelProviderV2()
  }

  override fun getModelProvider(): JavaRelevanceModelProvider = modelProvider
}
