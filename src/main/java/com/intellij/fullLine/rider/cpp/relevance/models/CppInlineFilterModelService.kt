/*
 * Picks the C++ relevance model provider for the inline filter service from the given state:
 * UseVersion2 gets the second-version provider, and every other state gets the default one.
 */
package com.intellij.fullLine.rider.cpp.relevance.models

import com.intellij.ml.inline.completion.impl.relevance.FilterModelService
import com.intellij.ml.inline.completion.impl.relevance.FilterModelState

class CppInlineFilterModelService(filterModelState: FilterModelState) : FilterModelService() {
  /**
   * This `when` has no else branch, so a new FilterModelState value needs its own branch here
   * before this compiles.
   */
  override val modelProvider: CppRelevanceModelProvider = when (filterModelState) {
    FilterModelState.UseVersion2 -> CppInlineFilterModelProviderV2()
    FilterModelState.UseDefault -> CppInlineFilterModelProvider()
    FilterModelState.Disabled -> CppInlineFilterModelProvider()
    FilterModelState.Silent -> CppInlineFilterModelProvider()
  }
}
