/*
 * Base for HTML relevance model providers: subclasses give only their two directory names, while
 * this class fixes the HTML language id and the language check.
 */
package com.intellij.fullLine.html.relevance.models

import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.ml.inline.completion.impl.relevance.MLCompletionRelevanceModelProvider

internal open class HtmlRelevanceModelProvider(resourceDirectory: String,
                                               modelDirectory: String)
  : MLCompletionRelevanceModelProvider(HTMLLanguage.INSTANCE.id, resourceDirectory, modelDirectory) {
  /**
   * Compares with equality, so any Language object other than HTMLLanguage.INSTANCE, even one
   * based on HTML, returns false.
   */
  override fun isLanguageSupported(language: Language): Boolean {
    return language == HTMLLanguage.INSTANCE
  }
}
