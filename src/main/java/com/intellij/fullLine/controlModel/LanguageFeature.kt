/*
 * Wraps a Language as a string feature whose value is the language id; renaming keeps the same
 * language.
 */
package com.intellij.fullLine.controlModel

import com.intellij.lang.Language
import com.jetbrains.mlapi.feature.Feature

private class LanguageFeature(override val signature: LanguageFeatureDeclaration, val language: Language) : Feature.String {

  override fun getStringValue(): String = language.id

  override fun withName(newName: String): Feature = LanguageFeature(signature = signature.withName(newName), language)
}
