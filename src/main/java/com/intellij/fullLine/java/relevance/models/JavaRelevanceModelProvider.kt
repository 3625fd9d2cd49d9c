package com.intellij.fullLine.java.relevance.models

import com.intellij.lang.Language
import com.intellij.lang.java.JavaLanguage
import org.jetbrains.completion.full.line.relevance.FullLineRelevanceModelProvider

open class JavaRelevanceModelProvider(resourceDirectory: String, modelDirectory: String) : FullLineRelevanceModelProvider(JavaLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {
  /**
   * Only the exact Java language instance passes this equality check, so other languages are
   * reported unsupported.
   */
  override fun isLanguageSupported(language: Language): Boolean {
    return language == JavaLanguage.INSTANCE
  }
}
