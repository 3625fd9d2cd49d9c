package com.intellij.fullLine.java.relevance.models

import org.jetbrains.completion.full.line.relevance.FilterModelService
import org.jetbrains.completion.full.line.relevance.FullLineInlineFeaturesProvider

/**
 * Pairs the Java inline filter model with the shared full-line inline features provider.
 */
class JavaInlineFilterModelService : FilterModelService() {
  override val modelProvider = JavaInlineFilterModelProvider()
  override val featuresProvider = FullLineInlineFeaturesProvider()
}
